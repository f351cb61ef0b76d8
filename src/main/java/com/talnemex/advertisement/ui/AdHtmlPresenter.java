/*
 * Loads the ad's URL into a new WebView that fills the container and reports to AdView through its
 * WebViewClient. A finished page starts the ad, a load error fails it, and a link followed inside
 * the page is handed on as a click with its URL.
 */
package com.talnemex.advertisement.ui;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnemex.advertisement.data.Ad;

/**
 * Shows an html ad page in the ad container; a link followed in it opens as the click-through.
 */
class AdHtmlPresenter extends AdPresenter {
    private final ViewGroup mContainer;
    private WebView mWebView;

    AdHtmlPresenter(ViewGroup container, AdView adView) {
        super(adView);
        mContainer = container;
    }

    @Override
    void showAd(Ad ad, int progressMs) {
        mWebView = new WebView(mContainer.getContext());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mAdView.onAdStart();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mAdView.onAdError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mAdView.onAdClick(url);
                // Returning true keeps the WebView from navigating, so the ad page stays in place
                // while the URL goes to AdView.
                return true;
            }
        });
        mContainer.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(ad.getUrl());
    }

    @Override
    void onAdComplete() {
        // Needs showAd to have run first, since mWebView is only created there.
        mWebView.stopLoading();
        mWebView.destroy();
    }
}
