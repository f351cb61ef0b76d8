package com.talnemex.baselib.activity;

/**
 * A host that shows messages to the user, as a toast or as a dialog.
 */
public interface OnShowMessageListener {
    void showMessage(String text, boolean isDialog);

    boolean isActivityStopped();
}
