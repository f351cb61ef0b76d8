/*
 * Holds the ad configuration as one lazily created instance. The ad server URL and the local CDN
 * are preferences read on every get, so changes at run time take effect on the next request. The
 * timeouts and the click switch come from resources read once at creation. The media type lists
 * and the null handler and launcher are fixed.
 */
package com.talnemex.advertisement;

import android.content.res.Resources;

import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.tools.preferences.BooleanPreference;
import com.talnemex.tools.preferences.StringPreference;

import java.util.Arrays;
import java.util.Collection;

/**
 * Ad configuration: the ad server and local CDN (preferences, so they can be changed at run time),
 * timeouts and the click-through switch (resources), and the media types that can be shown.
 * No VastHandler or WebViewLauncher is set, so web-view click targets open in the browser.
 */
public class AdSettings {
    /**
     * The MIME types an ad's media file may have for each kind of ad to be shown.
     */
    private static final Collection<String> IMAGE_MIME = Arrays.asList("image/png", "image/jpeg", "image/gif");
    private static final Collection<String> VIDEO_MIME = Arrays.asList("video/mp4", "video/3gpp", "video/webm");
    private static final Collection<String> HTML_MIME = Arrays.asList("text/html");

    private static AdSettings sInstance;

    private final StringPreference mServerPreference;
    /**
     * The local CDN has no default value.
     */
    private final StringPreference mLocalCdn = new StringPreference("ad_local_cdn");
    /**
     * The VAST timeout is on unless the preference is set to false.
     */
    private final BooleanPreference mTimeoutEnabled = new BooleanPreference("ad_vast_timeout_enabled", true);
    private final int mVastResolvingTimeoutMs;
    private final int mAdViewPreparingTimeoutMs;
    private final boolean mAdClickSupported;

    /**
     * Resources are read only here, so later resource changes do not reach these three values.
     */
    private AdSettings(Resources resources) {
        mServerPreference = new StringPreference("ad_server_url", resources.getString(R.string.ad_server_url));
        mVastResolvingTimeoutMs = resources.getInteger(R.integer.ad_vast_resolving_timeout_ms);
        mAdViewPreparingTimeoutMs = resources.getInteger(R.integer.ad_view_preparing_timeout_ms);
        mAdClickSupported = resources.getBoolean(R.bool.ad_click_supported);
    }

    /**
     * synchronized so concurrent first calls create exactly one instance; the first call needs
     * ApplicationBase's instance to exist.
     */
    public static synchronized AdSettings getInstance() {
        if (sInstance == null) {
            sInstance = new AdSettings(ApplicationBase.getInstance().getResources());
        }
        return sInstance;
    }

    public StringPreference getServerPreference() {
        return mServerPreference;
    }

    public String getLocalCdn() {
        return mLocalCdn.getValue();
    }

    /**
     * The value is stored as an int and widened to long here.
     */
    public long getVastResolvingTimeoutMs() {
        return mVastResolvingTimeoutMs;
    }

    public boolean isTimeoutEnabled() {
        return mTimeoutEnabled.getValue();
    }

    public int getAdViewPreparingTimeoutMs() {
        return mAdViewPreparingTimeoutMs;
    }

    public boolean isAdClickSupported() {
        return mAdClickSupported;
    }

    public Collection<String> getSupportedImageMime() {
        return IMAGE_MIME;
    }

    public Collection<String> getSupportedVideoMime() {
        return VIDEO_MIME;
    }

    public Collection<String> getSupportedHtmlMime() {
        return HTML_MIME;
    }

    public VastHandler getVastHandler() {
        return null;
    }

    public WebViewLauncher getWebViewLauncher() {
        return null;
    }
}
