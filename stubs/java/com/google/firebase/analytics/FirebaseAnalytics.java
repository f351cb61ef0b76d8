// Stand-in for Firebase Analytics (com.google.firebase.analytics), whose collection server is not
// rebuilt here: it keeps the user id, the current screen and the logged events in memory.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;
    private final List<Pair<String, Bundle>> mEvents = Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());
    private String mUserId;
    private String mScreenName;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void logEvent(String name, Bundle params) {
        mEvents.add(Pair.create(name, params));
    }

    /**
     * The activity and the class override are ignored here; Firebase also records a screen class,
     * taken from the override or the activity.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        mScreenName = screenName;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public List<Pair<String, Bundle>> getEvents() {
        synchronized (mEvents) {
            return new ArrayList<>(mEvents);
        }
    }
}
