/*
 * Turns player lifecycle events into a watching session with periodic heartbeats, exposing
 * protected hooks for the start, each beat and the end. onStart opens a session, while onStop,
 * onError, onCompletion and onRelease close it. The start and end hooks run in submission order on
 * one background executor, while beats come from a scheduled thread created for each session. The
 * interval and the idle state are set in onPrepared from the provider's arguments, so preparation
 * must come before start for them to apply. An idle instance runs no sessions and no beats.
 */
package com.talnemex.tv.player;

import android.os.Bundle;

import com.talnemex.tv.states.AbstractMediaPlayerEventsListener;
import com.talnemex.utils.LogTv;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;

public class PlayerHeartbeatService extends AbstractMediaPlayerEventsListener {

    /**
     * Bundle key for the heartbeat interval in milliseconds, stored either as int or as long.
     */
    public static final String KEY_INTERVAL = "interval";

    /**
     * Floor for the interval: a smaller or missing value becomes 1000 ms.
     */
    private static final long MIN_HEARTBEAT_DELAY_MS = 1000;

    private DoHeartBeatService mHeartBeat;

    protected final PlayerInfoProvider mPlayerInfoProvider;
    protected long mPlayStart;
    private long mHeartBeatInterval;

    /**
     * mIsStarted and mIsStopped keep a session from starting twice or ending twice; start sets
     * both to the running state and end sets them back.
     */
    private boolean mIsStarted;
    private volatile boolean mIsStopped = true;
    private boolean mIsIdle;
    /**
     * A single thread keeps start and end hooks in order, so an end hook never runs before the
     * start hook queued ahead of it.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public PlayerHeartbeatService(PlayerInfoProvider playerInfoProvider) {
        mPlayerInfoProvider = playerInfoProvider;
        mHeartBeatInterval = MIN_HEARTBEAT_DELAY_MS;
    }

    @Override
    public void onPrepared() {
        final Bundle args = mPlayerInfoProvider.getPlayerStatArgs();
        // A missing bundle is replaced with an empty one, which yields the minimum interval; a
        // false result from initArgs marks the instance idle.
        final boolean successInit = initArgs(args != null ? args : new Bundle());
        mIsIdle = !successInit;
    }

    @Override
    public void onStart() {
        doStartWatchingStream();
    }

    @Override
    public void onStop() {
        doEndWatchingStream();
    }

    @Override
    public void onRelease() {
        doEndWatchingStream();
        // shutdown still runs tasks already queued, so the end hook submitted just above
        // completes.
        mExecutor.shutdown();
    }

    @Override
    public void onError(int what, int extra) {
        doEndWatchingStream();
    }

    @Override
    public void onCompletion() {
        doEndWatchingStream();
    }

    /**
     * Sets initial values for attributes.
     */
    protected boolean /* call before 'doStartWatchingStream' */ initArgs(Bundle args) {
        // Example: an interval of 500 gives max(500, 1000) = 1000 ms, while 5000 stays 5000.
        mHeartBeatInterval = Math.max(getHeartbeatInterval(args), MIN_HEARTBEAT_DELAY_MS);
        return true;
    }
    
    protected void onStartWatchingStream() {
    }

    protected void onHeartBeat() {
    }

    protected void onEndWatchingStream() {
    }

    private void doStartWatchingStream() {
        // Skipped while a session is running or when the instance is idle.
        if (!mIsStarted && !mIsIdle) {
            LogTv.d(this, "doStartWatchingStream");
            mIsStarted = true;
            // Stops any timer left from an earlier session at once, before the queued start task
            // creates the new one.
            cancelHeartBeat();

            mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    LogTv.d(this, "onStartWatchingStream");
                    // mPlayStart is set on the executor thread just before the start hook, so
                    // getTimeStamp measures from this point.
                    mPlayStart = System.currentTimeMillis();
                    onStartWatchingStream();
                    // Same monitor as cancelHeartBeat, so replacing the timer cannot interleave
                    // with a cancel from another thread.
                    synchronized (PlayerHeartbeatService.this) {
                        cancelHeartBeat();
                        mHeartBeat = new DoHeartBeatService(mHeartBeatInterval);
                        mHeartBeat.start();
                    }
                }
            });
            // Cleared on the calling thread before the start task runs, so an end call right after
            // start is still honoured.
            mIsStopped = false;
        }
    }

    private void doHeartBeat() {
        if (!mIsIdle) {
            LogTv.d(this, "do heartbeat");
            onHeartBeat();
        }
    }

    private void doEndWatchingStream() {
        // Ends only a running session; a second end, or an end after a skipped start, does
        // nothing.
        if (!mIsStopped && !mIsIdle) {
            LogTv.d(this, "doEndWatchingStream");
            mIsStopped = true;
            mIsStarted = false;
            cancelHeartBeat();
            mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    LogTv.d(this, "onEndWatchingStream");
                    onEndWatchingStream();
                    // Cancelled again on the executor because the start task, queued earlier, may
                    // have created a timer after the caller-side cancel above.
                    cancelHeartBeat();
                }
            });
        }
    }

    private synchronized void cancelHeartBeat() {
        if (mHeartBeat != null) {
            mHeartBeat.cancel();
            mHeartBeat = null;
        }
    }

    protected long getTimeStamp() {
        return System.currentTimeMillis() - mPlayStart;
    }

    protected long getHeartbeatInterval(Bundle args) {
        // Example: an int 2000 under the key returns 2000; a long 3000 makes getInt return the
        // default -1, so getLong returns 3000; with no key the result is 1000.
        long timeout = MIN_HEARTBEAT_DELAY_MS;
        int timeoutInt;

        if (args != null) {
            timeoutInt = -1;
            try {
                timeoutInt = args.getInt(KEY_INTERVAL, -1);
            } catch (Throwable exc) {
            }
            if (timeoutInt == -1) {
                timeout = args.getLong(KEY_INTERVAL, MIN_HEARTBEAT_DELAY_MS);
            } else {
                timeout = timeoutInt;
            }
        }
        return timeout;
    }

    /**
     * Name-value pair whose value is computed on each read: milliseconds elapsed since the session
     * start.
     */
    protected class TimestampNVPair implements NameValuePair {

        public TimestampNVPair() {
        }

        @Override
        public String getValue() {
            return String.valueOf(getTimeStamp());
        }

        @Override
        public String getName() {
            return "timestamp";
        }
    }

    private final class DoHeartBeatService implements Runnable {
        private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        private ScheduledFuture<?> beat;
        private boolean isCanceled;
        private final long timeoutMs;

        public DoHeartBeatService(final long timeoutMs) {
            this.timeoutMs = timeoutMs;
        }

        public void start() {
            // With fixed delay, the first beat comes one interval after start, and each later beat
            // one interval after the previous one finishes.
            beat = executor.scheduleWithFixedDelay(this, timeoutMs, timeoutMs, TimeUnit.MILLISECONDS);
        }

        @Override
        public void run() {
            // cancel(true) interrupts a running beat; a run that begins with the interrupt flag
            // set skips the beat.
            if (!Thread.interrupted()) {
                doHeartBeat();
            }
        }

        /**
         * Repeated calls do nothing; the pool is shut down here, and each session creates its own.
         */
        public void cancel() {
            if (!isCanceled) {
                if (beat != null) {
                    beat.cancel(true);
                }
                executor.shutdownNow();
                isCanceled = true;
            }
        }
    }

    /**
     * Supplies the statistics arguments read in onPrepared, where a null bundle is treated as
     * empty.
     */
    public interface PlayerInfoProvider {
        public Bundle getPlayerStatArgs();

        public int getTimestamp();

        public int getDuration();
    }
}
