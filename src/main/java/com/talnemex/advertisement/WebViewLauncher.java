package com.talnemex.advertisement;

/**
 * Opens an ad's click-through URL in the app's own web view.
 */
public interface WebViewLauncher {
    void launchWebView(String url);
}
