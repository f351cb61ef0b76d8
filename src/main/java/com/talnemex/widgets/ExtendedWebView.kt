/*
 * Wraps a single WebView in a FrameLayout, set up with JavaScript on, no caching and the app's
 * encoded user agent, and adds a small API for loading URLs, running scripts, binding JavaScript
 * handlers and going back. Page events flow from the WebView's chrome and view clients into the
 * pageProgress and pageTitle fields and then out through four listener lists, each fanned out by
 * its own notify method. Whether a URL loads in the view is decided by a replaceable callback that
 * by default lets the WebView load every page itself. Timeout and host-lookup errors are also
 * reported to the offline helper before error listeners run.
 */
package com.talnemex.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.talnemex.app.TvApplication
import com.talnemex.utils.LogTv
import com.talnemex.utils.OfflineHelper

/**
 * Simple web viewer wrapper. It adds simple api to load url and handle basic events of web-page loading.
 */
class ExtendedWebView : FrameLayout {
    private val webView: WebView

    /**
     * Last progress value from the chrome client, kept so callers can read it without a listener;
     * only onProgressChanged changes it.
     */
    var pageProgress: Int = 0
        private set
    /**
     * Last title reported by the chrome client, null until one arrives.
     */
    var pageTitle: String? = null
        private set

    /**
     * These lists allow duplicates: adding the same listener twice makes it run twice, and remove
     * drops only one entry.
     */
    private val onPageFinishedListeners = mutableListOf<OnPageFinishedListener>()
    private val onPageErrorListeners = mutableListOf<OnPageErrorListener>()
    private val onProgressChangedListeners = mutableListOf<OnProgressChangedListener>()
    private val onTitleChangedListeners = mutableListOf<OnTitleChangedListener>()

    /**
     * Returns whether the WebView should skip loading a URL; the default returns false, so every
     * page loads inside this view, and a null answer is also treated as false.
     */
    private var shouldOverrideUrlLoadingCallback: (String) -> Boolean? = {
        defValue
    }

    /**
     * Remembers which handler is bound under each name, so setting the same handler again does not
     * register it with the WebView a second time.
     */
    private val javaScriptInterfaces = mutableMapOf<String, Any?>()

    @Suppress("DEPRECATION")
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        webView = WebView(context)
        addView(webView)

        webView.apply {
            settings.javaScriptEnabled = true
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            // An empty encoded user agent leaves the WebView's default in place.
            val userAgent = TvApplication.getInstance().userAgent.encoded
            if (!TextUtils.isEmpty(userAgent)) {
                settings.userAgentString = userAgent
            }

            webChromeClient = createChromeClient()
            webViewClient = clientWebClient()
        }
    }

    private fun createChromeClient(): WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            pageTitle = title
            notifyTitleChanged(title)
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            pageProgress = newProgress
            notifyProgressChanged(newProgress)
        }
    }

    private fun clientWebClient(): WebViewClient = object : WebViewClient() {
        // A null URL, or a null answer from the callback, falls back to false and lets the WebView
        // load the page.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = url?.let {
            shouldOverrideUrlLoadingCallback(it)
        } ?: defValue

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            notifyOnPageFinished(url)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Timeout and host-lookup failures count as lost connectivity and are reported before
            // the error listeners run.
            if (errorCode.isOffline) {
                OfflineHelper.getInstance().onOfflineDetected()
            }

            // Listeners are told only that an error happened; the description goes just to the
            // log.
            notifyOnPageError(description)
        }
    }

    fun notifyOnPageFinished(url: String) {
        LogTv.d(this, "page finished:", url)

        // Each notify method iterates over a copy, so a listener can add or remove listeners while
        // being notified without breaking the loop.
        onPageFinishedListeners.toList().forEach {
            it.onPageFinished(url)
        }
    }

    fun notifyOnPageError(description: String?) {
        LogTv.d(this, "page error:", description)

        onPageErrorListeners.toList().forEach {
            it.onPageError()
        }
    }

    fun notifyTitleChanged(title: String?) {
        LogTv.d(this, "title changed:", title)

        onTitleChangedListeners.toList().forEach {
            it.onTitleChangedListener(title)
        }
    }

    fun notifyProgressChanged(progress: Int) {
        LogTv.d(this, "progressView changed:", progress)

        onProgressChangedListeners.toList().forEach {
            it.onProgressChanged(progress)
        }
    }

    /**
     * True only for ERROR_TIMEOUT and ERROR_HOST_LOOKUP; every other error code reaches the
     * listeners without the offline report.
     */
    private val Int.isOffline: Boolean
        get() = listOf(
                WebViewClient.ERROR_TIMEOUT,
                WebViewClient.ERROR_HOST_LOOKUP
        ).contains(this)

    fun setUrl(url: String?) {
        LogTv.d(this, "set url:", url)

        // Skips the load when the WebView already reports the same URL, so repeating a call with
        // an unchanged URL does not reload; null and empty both load about:blank.
        if (!TextUtils.equals(webView.url, url)) {
            if (url.isNullOrEmpty()) {
                webView.loadUrl("about:blank")
            } else {
                webView.loadUrl(url)
            }
        }
    }

    /**
     * No prefix is added, so the caller must pass a complete javascript: URL for loadUrl to run it
     * as script.
     */
    fun runScript(script: String) {
        LogTv.d(this, "runScript:", script)

        webView.loadUrl(script)
    }

    fun setShouldOverrideUrlLoadingCallback(callback: (String) -> Boolean) {
        shouldOverrideUrlLoadingCallback = callback
    }

    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    fun setJavaScriptInterface(handler: Any, name: String) {
        // Compared by identity: a different handler under an existing name is added again and
        // replaces the map entry.
        if (javaScriptInterfaces[name] !== handler) {
            javaScriptInterfaces[name] = handler
            webView.addJavascriptInterface(handler, name)
        }
    }

    /**
     * Returns true only when there was history and it navigated back, so on false the caller can
     * do its own handling.
     */
    fun goBackIfCan(): Boolean = if (webView.canGoBack()) {
        true.also {
            webView.goBack()
        }
    } else {
        false
    }

    /**
     * The wrapper object is not returned, so a listener added through this or any other lambda
     * overload cannot be removed later.
     */
    fun addOnPageFinishedListener(callback: (url: String) -> Unit) {
        addOnPageFinishedListener(object : OnPageFinishedListener {
            override fun onPageFinished(url: String) = callback(url)
        })
    }

    fun addOnPageFinishedListener(listener: OnPageFinishedListener) {
        onPageFinishedListeners.add(listener)
    }

    fun removeOnPageFinishedListener(listener: OnPageFinishedListener) {
        onPageFinishedListeners.remove(listener)
    }

    fun addOnProgressChangedListener(callback: (progress: Int) -> Unit) {
        addOnProgressChangedListener(object : OnProgressChangedListener {
            override fun onProgressChanged(progress: Int) = callback(progress)
        })
    }

    fun addOnProgressChangedListener(listener: OnProgressChangedListener) {
        onProgressChangedListeners.add(listener)
    }

    fun removeOnProgressChangedListener(listener: OnProgressChangedListener) {
        onProgressChangedListeners.remove(listener)
    }

    fun addOnTitleChangedListener(callback: (title: String?) -> Unit) {
        addOnTitleChangedListener(object : OnTitleChangedListener {
            override fun onTitleChangedListener(title: String?) = callback(title)
        })
    }

    fun addOnTitleChangedListener(listener: OnTitleChangedListener) {
        onTitleChangedListeners.add(listener)
    }

    fun removeOnTitleChangedListener(listener: OnTitleChangedListener) {
        onTitleChangedListeners.remove(listener)
    }

    fun addOnPageErrorListener(listener: () -> Unit) {
        addOnPageErrorListener(object : OnPageErrorListener {
            override fun onPageError() = listener()
        })
    }

    fun addOnPageErrorListener(listener: OnPageErrorListener) {
        onPageErrorListeners.add(listener)
    }

    fun removeOnPageErrorListener(listener: OnPageErrorListener) {
        onPageErrorListeners.remove(listener)
    }

    interface OnPageFinishedListener {
        fun onPageFinished(url: String)
    }

    interface OnPageErrorListener {
        fun onPageError()
    }

    interface OnProgressChangedListener {
        fun onProgressChanged(progress: Int)
    }

    interface OnTitleChangedListener {
        fun onTitleChangedListener(title: String?)
    }

    private companion object {
        /**
         * Default answer for URL interception: false means the WebView handles the load itself.
         */
        val defValue = false
    }
}
