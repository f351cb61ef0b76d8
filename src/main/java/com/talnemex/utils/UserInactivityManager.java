/*
 * Detects user inactivity with a main-thread Handler countdown and reports it through
 * InactivityCallback. resetTimer restarts a 10-minute countdown and stamps the time of the last
 * activity. When the countdown runs out, onUserInactive fires, and shutdownTimer cancels the
 * countdown. Each instance registers itself for foreground and background switches. Going to
 * background drops the pending countdown; coming back either reports inactivity that passed while
 * away or re-posts the countdown for the time left.
 */
package com.talnemex.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler;

public class UserInactivityManager implements ForegroundBackgroundSwitchHandler.Callback {

    public static final int INACTIVITY_RESET_PERIOD = 600_000; // 10 minutes in milliseconds

    public interface InactivityCallback {
        void onUserInactive();

        void onInactivityDetectedOnForeground();
    }

    private static UserInactivityManager instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper after a full quiet period. Clearing mLastActivityTime afterwards
     * keeps onForeground from reporting the same idle span again.
     */
    private final Runnable mInactivityRunnable = new Runnable() {
        @Override
        public void run() {
            if (mInactivityCallback != null) {
                mInactivityCallback.onUserInactive();
            }
            mLastActivityTime = 0;
        }
    };
    private InactivityCallback mInactivityCallback;
    private long mLastActivityTime;
    private boolean mTimerRunning;

    public UserInactivityManager() {
        ForegroundBackgroundSwitchHandler.getInstance().addCallback(this);
    }

    public static UserInactivityManager getInstance() {
        if (instance == null) {
            instance = new UserInactivityManager();
        }
        return instance;
    }

    public void setCallback(InactivityCallback callback) {
        mInactivityCallback = callback;
    }

    public void resetTimer() {
        mHandler.removeCallbacks(mInactivityRunnable);
        mHandler.postDelayed(mInactivityRunnable, INACTIVITY_RESET_PERIOD);
        mLastActivityTime = System.currentTimeMillis();
        mTimerRunning = true;
    }

    public void shutdownTimer() {
        mHandler.removeCallbacks(mInactivityRunnable);
        mTimerRunning = false;
    }

    @Override
    public void onBackground() {
        mHandler.removeCallbacks(mInactivityRunnable);
    }

    /**
     * Example: reset at 0, backgrounded at 4 min and back at 7 min gives elapsed 420000, so the
     * countdown is re-posted for 180000 ms. If the callback is set and the app comes back at 11
     * min instead, onInactivityDetectedOnForeground is called.
     */
    @Override
    public void onForeground(Activity activity) {
        if (mInactivityCallback != null
                && mLastActivityTime != 0
                && System.currentTimeMillis() - mLastActivityTime > INACTIVITY_RESET_PERIOD) {
            mInactivityCallback.onInactivityDetectedOnForeground();
        } else if (mTimerRunning && mLastActivityTime != 0) {
            long elapsed = System.currentTimeMillis() - mLastActivityTime;
            if (elapsed <= INACTIVITY_RESET_PERIOD) {
                mHandler.removeCallbacks(mInactivityRunnable);
                mHandler.postDelayed(mInactivityRunnable, INACTIVITY_RESET_PERIOD - elapsed);
            }
        }
    }
}
