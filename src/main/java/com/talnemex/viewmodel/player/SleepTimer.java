/*
 * Schedules one Runnable on the given Handler that, when run, hides the timer through the
 * Callback, shows the finished message on the overlay and finishes the activity. mEndsAtMs is
 * nonzero while a run is pending and is zeroed by cancel and by the Runnable itself.
 */
package com.talnemex.viewmodel.player;

import android.os.Handler;

import com.talnemex.smartphone.R;
import com.talnemex.viewmodel.ViewModelContextDeprecated;

/**
 * Stops watching after the chosen minutes: hides the timer, tells the user and closes the screen.
 */
public class SleepTimer {
    private final ViewModelContextDeprecated mContext;
    private final Callback mCallback;
    private final PlayerController.Overlay mOverlay;
    private final Handler mHandler;
    private long mEndsAtMs;
    private final Runnable mFire = new Runnable() {
        @Override
        public void run() {
            mEndsAtMs = 0;
            mCallback.hideSleepTimer();
            mOverlay.setMessage(mContext.getActivity().getString(R.string.sleep_timer_finished));
            mContext.getActivity().finish();
        }
    };

    public SleepTimer(ViewModelContextDeprecated context, Callback callback, PlayerController.Overlay overlay, Handler handler) {
        mContext = context;
        mCallback = callback;
        mOverlay = overlay;
        mHandler = handler;
    }

    public void start(int minutes) {
        // Cancelling first makes a second start replace the pending run rather than add one, so
        // only the latest timer fires.
        cancel();
        // The long literal keeps the product in long arithmetic: 30 minutes gives 1,800,000 ms.
        final long delayMs = minutes * 60000L;
        mEndsAtMs = System.currentTimeMillis() + delayMs;
        mHandler.postDelayed(mFire, delayMs);
    }

    public void cancel() {
        mHandler.removeCallbacks(mFire);
        mEndsAtMs = 0;
    }

    public boolean isActive() {
        return mEndsAtMs != 0;
    }

    public interface Callback {
        void hideSleepTimer();
    }
}
