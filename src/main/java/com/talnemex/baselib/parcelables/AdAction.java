package com.talnemex.baselib.parcelables;

import android.content.Intent;

/**
 * Opens a link outside the app's pages: the intent goes out as a local broadcast that
 * HandleWebTargetReciever handles.
 */
public class AdAction {
    public static final String ACTION_HANDLE_WEB_TARGET = ".handle_web_target";

    /**
     * @param url            the link to open
     * @param defaultBrowser true for the external browser, false for the in-app web view
     * @return the broadcast, or null without a link
     */
    public static Intent getIntent(String url, boolean defaultBrowser) {
        if (url == null) {
            return null;
        }
        return new Intent(ACTION_HANDLE_WEB_TARGET)
                .putExtra("target", url)
                .putExtra("default_browser", defaultBrowser);
    }
}
