package com.talnemex.utils.dialogs;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's dialogs.
 */
public class BaseDialog extends DialogFragment {

    /**
     * The hosting activity, null while detached.
     */
    protected FragmentActivity getActivity_2() {
        return getActivity();
    }
}
