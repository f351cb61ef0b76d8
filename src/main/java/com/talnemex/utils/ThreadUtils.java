package com.talnemex.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Runs code on the main thread.
 */
public final class ThreadUtils {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void postOnUiThread(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void postOnUiThread(Runnable runnable, TimeUnit unit, long delay) {
        sHandler.postDelayed(runnable, unit.toMillis(delay));
    }

    /**
     * At once when called on the main thread, else posted to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
