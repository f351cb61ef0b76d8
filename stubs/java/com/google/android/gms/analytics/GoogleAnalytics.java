// Stand-in for Google Analytics v4 of Google Play services (com.google.android.gms.analytics),
// whose collection server is not rebuilt here. Trackers queue their hits locally, as the real
// library does before it dispatches them; with no server to dispatch to, dispatching drops them.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;
    private final List<Map<String, String>> mLocalHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Activity> mStartedActivities = new ArrayList<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public void reportActivityStart(Activity activity) {
        mStartedActivities.add(activity);
    }

    public void reportActivityStop(Activity activity) {
        mStartedActivities.remove(activity);
    }

    public void dispatchLocalHits() {
        mLocalHits.clear();
    }

    /**
     * @return the hits queued and not yet dispatched, oldest first
     */
    public List<Map<String, String>> getLocalHits() {
        synchronized (mLocalHits) {
            return new ArrayList<>(mLocalHits);
        }
    }

    void queueHit(Map<String, String> hit) {
        mLocalHits.add(hit);
    }
}
