package com.talnemex.utils.binding;

import android.widget.EditText;

/**
 * An edit field's text bound both ways.
 */
public final class EditTextBindingAdapter {
    private EditTextBindingAdapter() {
    }

    public static String getTextString(EditText view) {
        return view.getText().toString();
    }

    /**
     * The same text is not set again, so the cursor stays where the user left it.
     */
    public static void setText(EditText view, String text) {
        String shown = text == null ? "" : text;
        if (!shown.equals(view.getText().toString())) {
            view.setText(shown);
            view.setSelection(shown.length());
        }
    }
}
