/*
 * Passes the callbacks straight to the Application's registration method, with no wrapping or
 * version check.
 */
package com.talnemex.utils.lifecycle;

import android.app.Application;

/**
 * Registers activity lifecycle callbacks with the application.
 */
public final class ActivityLifecycleCompat {
    private ActivityLifecycleCompat() {
    }

    public static void registerActivityLifecycleCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }
}
