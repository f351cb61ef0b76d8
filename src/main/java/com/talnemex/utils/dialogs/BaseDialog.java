package com.talnemex.utils.dialogs;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialog fragments.
 */
public class BaseDialog extends DialogFragment {
    /**
     * @return the activity the dialog is attached to, or null while detached
     */
    protected Activity getAttachedActivity() {
        return getActivity();
    }
}
