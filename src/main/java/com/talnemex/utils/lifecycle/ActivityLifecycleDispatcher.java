package com.talnemex.utils.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Lifecycle events that activities report themselves. Callbacks are registered with the
 * application (see {@link ActivityLifecycleCompat}), and the framework has delivered these events
 * to them itself since API 14, the oldest level this app runs on, so nothing is left to forward.
 */
public final class ActivityLifecycleDispatcher {
    private ActivityLifecycleDispatcher() {
    }

    public static void dispatchActivityCreatedCompat(Activity activity, Bundle savedInstanceState) {
    }

    public static void dispatchActivityStartedCompat(Activity activity) {
    }

    public static void dispatchActivityResumedCompat(Activity activity) {
    }

    public static void dispatchActivityPausedCompat(Activity activity) {
    }

    public static void dispatchActivityStoppedCompat(Activity activity) {
    }

    public static void dispatchActivitySaveInstanceStateCompat(Activity activity, Bundle outState) {
    }

    public static void dispatchActivityDestroyedCompat(Activity activity) {
    }
}
