/*
 * One shared instance counts started activities and only counts while registered as lifecycle
 * callbacks. The start that takes the count from 0 to 1 calls onForeground on each callback with
 * that activity. The stop that brings the count back to 0 calls onBackground.
 */
package com.talnemex.utils.lifecycle;

import android.app.Activity;

import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its callbacks when the app goes to the background (no activity started) and when it
 * comes back to the foreground.
 */
public class ForegroundBackgroundSwitchHandler extends AbstractActivityLifecycleCallbacks {
    public interface Callback {
        void onBackground();

        void onForeground(Activity activity);
    }

    private static final ForegroundBackgroundSwitchHandler sInstance = new ForegroundBackgroundSwitchHandler();
    /**
     * A copy-on-write list lets a callback add or remove callbacks while they are being notified.
     */
    private final List<Callback> mCallbacks = new CopyOnWriteArrayList<Callback>();
    private int mStarted;

    public static ForegroundBackgroundSwitchHandler getInstance() {
        return sInstance;
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStarted++ == 0) {
            for (Callback callback : mCallbacks) {
                callback.onForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop arriving while the count is already 0, such as for an activity started before
        // registration, is ignored instead of driving the count negative. Moving from A to B: B
        // starts (count 2), then A stops (count 1), so no background event fires.
        if (mStarted > 0 && --mStarted == 0) {
            for (Callback callback : mCallbacks) {
                callback.onBackground();
            }
        }
    }
}
