/*
 * Shows an HTML message in a WebView, with an optional title. The message comes from the MESSAGE
 * argument, or from Intent.EXTRA_TEXT when that is empty, and is passed to Util.setHtmlAsText with
 * the theme's primary text color. Buttons and cancel behavior are set in onBuildDialog, which
 * subclasses can override; by default the dialog cannot be cancelled and has a single OK button.
 */
package com.talnemex.utils.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;

import com.talnemex.baselib.R;
import com.talnemex.utils.Util;

public class WebViewMessageDialog extends BaseDialog implements DialogInterface.OnClickListener {
    public static final String MESSAGE = "message";
    public static final String TITLE = "title";

    public static WebViewMessageDialog newInstance(String message, String title) {
        final Bundle bundle = new Bundle();
        // A null title is not stored, so getString later returns null and setTitle receives null.
        if (title != null) {
            bundle.putString(TITLE, title);
        }
        bundle.putString(MESSAGE, message);
        final WebViewMessageDialog dialog = new WebViewMessageDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        String message = arguments.getString(MESSAGE);
        if (TextUtils.isEmpty(message)) {
            message = arguments.getString(Intent.EXTRA_TEXT);
        }
        final String title = getArguments().getString(TITLE);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getAttachedActivity());
        final View messageView = getAttachedActivity().getLayoutInflater().inflate(R.layout.custom_message, null);
        final WebView messageWebView = (WebView) messageView.findViewById(android.R.id.message);
        final TypedValue typedValue = new TypedValue();
        final int[] colorAttr = new int[]{android.R.attr.textColorPrimaryNoDisable};
        // Reads textColorPrimaryNoDisable and falls back to white if it does not resolve. recycle
        // hands the TypedArray back once the color has been read.
        final TypedArray arr = getAttachedActivity().obtainStyledAttributes(typedValue.data, colorAttr);
        final int textColor = arr.getColor(0, Color.WHITE);
        arr.recycle();
        Util.setHtmlAsText(message, messageWebView, textColor, Color.WHITE);
        builder.setView(messageView)
                .setTitle(title);
        onBuildDialog(builder);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * The neutral button has no listener, so pressing OK only closes the dialog.
     */
    public void onBuildDialog(AlertDialog.Builder builder) {
        builder.setCancelable(false)
                .setNeutralButton(android.R.string.ok, null);
    }
}
