package com.talnemex.tv.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Runs posted tasks on the main thread: after the delay, and no sooner than the interval after
 * the previous run. A task posted while another waits replaces it, so a burst ends in one run
 * of the latest task.
 */
public class DelayedActionController {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mDelayMs;
    private final long mIntervalMs;
    private long mLastRunMs;
    private Runnable mTask;

    private final Runnable mRunner = new Runnable() {
        @Override
        public void run() {
            final Runnable task;
            synchronized (DelayedActionController.this) {
                task = mTask;
                mTask = null;
                if (task != null) {
                    mLastRunMs = SystemClock.uptimeMillis();
                }
            }
            if (task != null) {
                task.run();
            }
        }
    };

    public DelayedActionController(long delay, long interval, TimeUnit unit) {
        mDelayMs = unit.toMillis(delay);
        mIntervalMs = unit.toMillis(interval);
        mLastRunMs = -mIntervalMs;
    }

    public synchronized void postTask(Runnable task) {
        mHandler.removeCallbacks(mRunner);
        mTask = task;
        final long untilInterval = mLastRunMs + mIntervalMs - SystemClock.uptimeMillis();
        mHandler.postDelayed(mRunner, Math.max(mDelayMs, untilInterval));
    }

    public synchronized void clearTasks() {
        mHandler.removeCallbacks(mRunner);
        mTask = null;
    }
}
