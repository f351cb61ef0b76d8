/*
 * Keeps a weak reference to the most recently started activity, replaced on every start.
 * getActivity may therefore return null once that activity is destroyed or garbage collected.
 */
package com.talnemex.utils.lifecycle;

import android.app.Activity;

import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity started last, until it is destroyed.
 */
public class LastStartedActivityLink extends AbstractActivityLifecycleCallbacks {
    private static final LastStartedActivityLink sInstance = new LastStartedActivityLink();
    /**
     * Static but weak, so this field never keeps a finished activity from being collected.
     */
    private static WeakReference<Activity> sActivity = new WeakReference<Activity>(null);

    public static LastStartedActivityLink getInstance() {
        return sInstance;
    }

    public static Activity getActivity() {
        return sActivity.get();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the one remembered. Destroying an older
        // activity leaves a later start in place.
        if (sActivity.get() == activity) {
            sActivity = new WeakReference<Activity>(null);
        }
    }
}
