/*
 * Shows a message AlertDialog as a fragment dialog and forwards button clicks to the fragment that
 * opened it. Title, icon, text and up to three buttons come from the arguments Bundle. Each text
 * is given either as a string resource id or as a CharSequence under the same key. show records
 * the parent's tag, so onClick can find that fragment again in the same FragmentManager, pass the
 * click on if it is a DialogInterface.OnClickListener, and then dismiss.
 */
package com.talnemex.utils.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class DialogMessage extends BaseDialog implements DialogInterface.OnClickListener {
	public static final String TAG = "dlgmessage";

	public static final String KEY_PARENT = "p";
	public static final String KEY_TITLE = "t";
	public static final String KEY_ICON = "i";
	public static final String KEY_TEXT = "m";
	public static final String KEY_BTN1 = "b1";
	public static final String KEY_BTN2 = "b2";
	public static final String KEY_BTN3 = "b3";

	public static DialogMessage newInstance(Bundle args) {
		DialogMessage dlg = new DialogMessage();
		dlg.setArguments(args);
		return dlg;
	}

	/**
	 * Any dialog already shown under TAG is dismissed first, so a new show replaces it rather than
	 * stacking on top.
	 */
	public static void show(Fragment parent, Bundle args) {
		FragmentManager manager = parent.getFragmentManager();
		DialogFragment fragment = (DialogFragment) manager.findFragmentByTag(TAG);
		if (fragment != null) {
			fragment.dismiss();
		}

		args.putString(KEY_PARENT, parent.getTag());
		fragment = DialogMessage.newInstance(args);
		fragment.show(manager, TAG);
	}

	public static void show(Fragment parent, int title, int icon, int message, int btn1, int btn2, int btn3) {
		Bundle args = new Bundle(8);
		putId(args, KEY_TITLE, title);
		putId(args, KEY_ICON, icon);
		putId(args, KEY_TEXT, message);
		putId(args, KEY_BTN1, btn1);
		putId(args, KEY_BTN2, btn2);
		putId(args, KEY_BTN3, btn3);
		show(parent, args);
	}

	/**
	 * Zero or negative values are not stored, so the key stays absent and the dialog leaves out
	 * that part.
	 */
	private static void putId(Bundle args, String key, int value) {
		if (value > 0) {
			args.putInt(key, value);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getAttachedActivity());
		Bundle args = getArguments();

		builder.setTitle(getBundleText(args, KEY_TITLE));
		builder.setMessage(getBundleText(args, KEY_TEXT));

		int tmp = args.getInt(KEY_ICON);
		if (tmp > 0) {
			builder.setIcon(tmp);
		}

		// Buttons with empty or missing text are left out. BTN1 maps to positive, BTN2 to negative
		// and BTN3 to neutral, and all of them report to onClick.
		CharSequence c1 = getBundleText(args, KEY_BTN1);
		if (!TextUtils.isEmpty(c1)) {
			builder.setPositiveButton(c1, this);
		}
		c1 = getBundleText(args, KEY_BTN2);
		if (!TextUtils.isEmpty(c1)) {
			builder.setNegativeButton(c1, this);
		}
		c1 = getBundleText(args, KEY_BTN3);
		if (!TextUtils.isEmpty(c1)) {
			builder.setNeutralButton(c1, this);
		}

		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FragmentManager manager = getFragmentManager();
		Bundle args = getArguments();
		Fragment fragment = manager.findFragmentByTag(args.getString(KEY_PARENT));

		// A missing parent or one that is not a listener is skipped, so that dismiss still runs.
		if (fragment instanceof DialogInterface.OnClickListener) {
			((DialogInterface.OnClickListener) fragment).onClick(dialog, which);
		}

		dismiss();
	}

	/**
	 * A positive int is read as a resource id. Otherwise, since getInt gives 0 when no int is
	 * stored, the CharSequence under the key is used, or null if there is none.
	 */
	private CharSequence getBundleText(Bundle args, String key) {
		int id = args.getInt(key);
		return id > 0 ? getText(id) : args.getCharSequence(key);
	}

}
