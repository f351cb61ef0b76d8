// Stand-in for Google Analytics v4's Tracker (see GoogleAnalytics): a hit gets the tracker's
// fields and is queued locally.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics mAnalytics;
    private final Map<String, String> mFields = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        mAnalytics = analytics;
        mFields.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        mFields.put(key, value);
    }

    public String get(String key) {
        return mFields.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setAppId(String appId) {
        set("&aid", appId);
    }

    public void setAppVersion(String version) {
        set("&av", version);
    }

    /**
     * In this stub the flag is only a field, copied into every later hit; unlike the real Tracker,
     * no screen views get sent.
     */
    public void enableAutoActivityTracking(boolean enabled) {
        set("&aat", String.valueOf(enabled));
    }

    public void send(Map<String, String> params) {
        final Map<String, String> hit = new HashMap<>(mFields);
        hit.putAll(params);
        mAnalytics.queueHit(hit);
    }
}
