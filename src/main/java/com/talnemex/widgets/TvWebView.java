package com.talnemex.widgets;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of the app's in-app browser.
 */
public class TvWebView extends WebView {
    public TvWebView(Context context) {
        super(context);
    }
}
