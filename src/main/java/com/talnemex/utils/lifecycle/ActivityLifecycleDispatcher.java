package com.talnemex.utils.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Lifecycle dispatch for the activities of the app. Callbacks are registered with the application
 * (see ActivityLifecycleCompat), which dispatches every event itself on all supported API levels
 * (14 and up), so these calls have nothing left to dispatch.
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
