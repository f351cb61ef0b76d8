/*
 * Keeps one process-wide MultipleTracker that repeats each call on one Google Analytics tracker
 * per tracking id, and the broadcast receivers fetch it and skip their hit while it is null.
 * setAppId and setAppVersion are read only while recreateInstance builds trackers, so they must be
 * called first. MultipleTracker also holds custom fields that callers copy onto screen-view
 * builders.
 */
package com.talnemex.googleanalytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talnemex.baselib.app.ApplicationBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's Google Analytics trackers, one per tracking id, reached as one MultipleTracker.
 */
public class TvTracker {
    /**
     * Null until recreateInstance runs. Each run replaces it, and callers still holding the old
     * one keep using the old trackers.
     */
    private static MultipleTracker sInstance;
    private static String sAppId;
    private static String sAppVersion;

    public static MultipleTracker getInstance() {
        return sInstance;
    }

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static void setAppVersion(String appVersion) {
        sAppVersion = appVersion;
    }

    /**
     * @param trackingIds      the tracking ids, or null for those in R.array.ga_tracking_ids
     * @param activityTracking whether screens are also tracked by activity
     */
    public static void recreateInstance(String[] trackingIds, boolean activityTracking) {
        final Context context = ApplicationBase.getInstance();
        final String[] ids = trackingIds != null ? trackingIds
                : context.getResources().getStringArray(R.array.ga_tracking_ids);
        final GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        final List<Tracker> trackers = new ArrayList<>(ids.length);
        for (String id : ids) {
            final Tracker tracker = analytics.newTracker(id);
            // An app id is set only when one was given, while the version below is set even when
            // it is null.
            if (sAppId != null) {
                tracker.setAppId(sAppId);
            }
            tracker.setAppVersion(sAppVersion);
            tracker.enableAutoActivityTracking(activityTracking);
            trackers.add(tracker);
        }
        sInstance = new MultipleTracker(trackers);
    }

    public static class MultipleTracker {
        private final List<Tracker> mTrackers;
        private final Map<String, String> mCustomFields = new HashMap<>();

        MultipleTracker(List<Tracker> trackers) {
            mTrackers = trackers;
        }

        /**
         * Custom fields (Measurement Protocol parameter to value) go with every screen view.
         */
        public synchronized void setCustomFields(Bundle fields) {
            // Clearing first makes each call replace the whole set, so keys missing from the new
            // Bundle stop being sent.
            mCustomFields.clear();
            for (String key : fields.keySet()) {
                // Values are kept as strings: an int 3 becomes "3" and a null value becomes
                // "null".
                mCustomFields.put(key, String.valueOf(fields.get(key)));
            }
        }

        /**
         * Only the given builder changes, and it is returned for chaining. The fields reach the
         * trackers only when the caller sends what it builds.
         */
        public synchronized HitBuilders.ScreenViewBuilder appendCustomFields(HitBuilders.ScreenViewBuilder builder) {
            for (Map.Entry<String, String> field : mCustomFields.entrySet()) {
                builder.set(field.getKey(), field.getValue());
            }
            return builder;
        }

        public void setScreenName(String screenName) {
            for (Tracker tracker : mTrackers) {
                tracker.setScreenName(screenName);
            }
        }

        public void set(String key, String value) {
            for (Tracker tracker : mTrackers) {
                tracker.set(key, value);
            }
        }

        /**
         * The same map goes to each tracker in list order.
         */
        public void send(Map<String, String> params) {
            for (Tracker tracker : mTrackers) {
                tracker.send(params);
            }
        }
    }
}
