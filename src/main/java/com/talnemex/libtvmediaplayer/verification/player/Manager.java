/*
 * Runs a player verification scenario as a list of tests. init builds the list and start posts the
 * first runNext. Each runNext, on the worker thread, moves the index to the next test and runs it,
 * or past the last test it calls finish to build, log and show the report. Calls that reach the
 * activity go through the UI handler and read the volatile activity field, which start replaces
 * and release clears. init must come before start, since start only runs what init put in the
 * list.
 */
package com.talnemex.libtvmediaplayer.verification.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.SpannableStringBuilder;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.libtvmediaplayer.R;
import com.talnemex.libtvmediaplayer.verification.player.tests.BaseTest;
import com.talnemex.libtvmediaplayer.verification.player.tests.PlaybackTest;
import com.talnemex.libtvmediaplayer.verification.player.tests.RootTest;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.utils.LogTv;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the tests of a scenario one after another on a worker thread, and drives the activity's
 * player, progress and results on the UI thread through the handler it is given.
 */
public class Manager {
    /**
     * Scenario codes for init: ALL builds both playback tests and then the root test, PLAYBACK
     * builds only the playback tests, and ROOT builds only the root test. Any other value acts
     * like ALL.
     */
    public static final int SCENARIO_ALL = 0;
    public static final int SCENARIO_PLAYBACK = 1;
    public static final int SCENARIO_ROOT = 2;

    private static final long UPDATE_PERIOD_MS = 1000;
    private static final int[] PLAYBACK_PLAYER_TYPES = {PlayerUtils.PLAYER_TYPE_ANDROID_SYSTEM, PlayerUtils.PLAYER_TYPE_MEDIACODEC};

    public interface Logger {
        void log(String message);
    }

    public final Worker mWorker = new Worker();
    private final Handler mUiHandler;
    private final List<BaseTest> mTests = new ArrayList<>();
    /**
     * Volatile because the UI thread sets it while worker and UI posts read it. Each reader copies
     * it to a local first, so it can't turn null between the check and the call.
     */
    private volatile ActivityPlayerVerify mActivity;
    private Logger mLogger;
    /**
     * Index of the current test, -1 until the first runNext. It is changed only on the worker
     * thread.
     */
    private int mCurrent = -1;
    private boolean mStarted;

    public Manager(Handler uiHandler) {
        mUiHandler = uiHandler;
    }

    /**
     * Videos come from R.array.player_test_videos, one "url|type|description" entry each.
     */
    public void init(int scenario, Logger logger) {
        mLogger = logger;
        mTests.clear();
        if (scenario != SCENARIO_ROOT) {
            final List<Bundle> videos = new ArrayList<>();
            for (String entry : ApplicationBase.getInstance().getResources().getStringArray(R.array.player_test_videos)) {
                // The limit of 3 keeps later bars in the description: "a|2|b|c" gives url "a",
                // type 2 and description "b|c". An entry with fewer parts or a non-numeric type
                // throws.
                final String[] parts = entry.split("\\|", 3);
                final Bundle video = new Bundle();
                video.putString("url", parts[0]);
                video.putInt("type", Integer.parseInt(parts[1]));
                video.putString("description", parts[2]);
                videos.add(video);
            }
            for (int type : PLAYBACK_PLAYER_TYPES) {
                mTests.add(new PlaybackTest(this, videos, type));
            }
        }
        if (scenario != SCENARIO_PLAYBACK) {
            mTests.add(new RootTest(this));
        }
    }

    /**
     * Starts the first test; later calls, as on every resume, only take the new activity.
     */
    public void start(ActivityPlayerVerify activity) {
        mActivity = activity;
        if (!mStarted) {
            mStarted = true;
            runNext();
        }
    }

    /**
     * Clearing the activity turns pending UI posts into no-ops. quit drops the queued worker tasks
     * and ends the thread, so later posts to it do not run.
     */
    public void release() {
        mActivity = null;
        mWorker.quit();
    }

    public void runNext() {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                mCurrent++;
                if (mCurrent < mTests.size()) {
                    final BaseTest test = mTests.get(mCurrent);
                    // Progress 0 goes out before the test runs, so the progress view hears of each
                    // test as it starts.
                    onNotifyProgress(test, 0);
                    // The next test starts only when runNext is posted again. With three tests,
                    // the fourth runNext calls finish.
                    test.run();
                } else {
                    finish();
                }
            }
        });
    }

    public void onNotifyProgress(final BaseTest test, final int percent) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                final ActivityPlayerVerify activity = mActivity;
                if (activity != null && activity.getFragmentProgress() != null) {
                    activity.getFragmentProgress().onNotifyProgress(mTests, test, percent);
                }
            }
        });
    }

    public void releasePlayer(final boolean removedSurface) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                final ActivityPlayerVerify activity = mActivity;
                if (activity != null) {
                    activity.releasePlayer(removedSurface);
                }
            }
        });
    }

    public void postVideoPlay(final Bundle video, final BaseTest test) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                final ActivityPlayerVerify activity = mActivity;
                if (activity != null) {
                    activity.startPlayBack(video.getString("url"), test);
                }
            }
        });
    }

    /**
     * The playing test collects its measures every second until it completes or another test runs.
     */
    public void postTestProgress(final BaseTest test) {
        mWorker.postDelayed(new Runnable() {
            @Override
            public void run() {
                // These checks run on the worker thread. The loop ends once the test completes or
                // another test becomes current, and the size check keeps get in range after the
                // last test.
                if (!test.isCompleted() && mCurrent < mTests.size() && mTests.get(mCurrent) == test) {
                    test.update();
                    mWorker.postDelayed(this, UPDATE_PERIOD_MS);
                }
            }
        }, UPDATE_PERIOD_MS);
    }

    public boolean isVOD() {
        // With no activity the duration is 0, so the stream counts as not VOD.
        return getDuration() > 0;
    }

    public int getDuration() {
        final ActivityPlayerVerify activity = mActivity;
        return activity != null ? activity.getDuration() : 0;
    }

    /**
     * Gives -1 without an activity, where getDuration and getFPS give 0.
     */
    public int getCurrentPosition() {
        final ActivityPlayerVerify activity = mActivity;
        return activity != null ? activity.getCurrentPosition() : -1;
    }

    public int getFPS() {
        final ActivityPlayerVerify activity = mActivity;
        return activity != null && activity.getSurface() != null ? activity.getSurface().getFPS() : 0;
    }

    /**
     * Runs on the worker thread, from runNext. The report builder is passed to
     * FragmentResults.getResults, then logged and handed to the logger there; only showing the
     * report moves to the UI thread.
     */
    private void finish() {
        final SpannableStringBuilder report = new SpannableStringBuilder();
        FragmentResults.getResults(ApplicationBase.getInstance(), mTests, report, true);
        LogTv.i(this, report);
        if (mLogger != null) {
            mLogger.log(report.toString());
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                final ActivityPlayerVerify activity = mActivity;
                if (activity != null) {
                    activity.showResults(mTests, new SendResults(activity, report.toString()));
                }
            }
        });
    }

    private void runOnUi(Runnable runnable) {
        mUiHandler.post(runnable);
    }

    /**
     * Shares the detailed results through the apps that can send text.
     */
    private static final class SendResults implements Runnable {
        private final ActivityPlayerVerify mActivity;
        private final String mReport;

        SendResults(ActivityPlayerVerify activity, String report) {
            mActivity = activity;
            mReport = report;
        }

        @Override
        public void run() {
            final Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.player_test_results_subject));
            send.putExtra(Intent.EXTRA_TEXT, mReport);
            mActivity.startActivity(Intent.createChooser(send, mActivity.getString(R.string.send_results)));
        }
    }

    /**
     * Worker thread of the tests.
     */
    public static final class Worker {
        private final HandlerThread mThread = new HandlerThread("player-verify");
        private final Handler mHandler;
        /**
         * Bound to the main looper, so the watchdog timer still fires while the worker thread is
         * stuck in a task.
         */
        private final Handler mWatchdogHandler = new Handler(Looper.getMainLooper());

        Worker() {
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }

        public void post(Runnable task) {
            mHandler.post(task);
        }

        public void postDelayed(Runnable task, long delayMs) {
            mHandler.postDelayed(task, delayMs);
        }

        /**
         * Runs task after delayMs. If the worker has not started it within watchdogMs, the task is
         * dropped and watchdog runs in its place, first in the worker's queue.
         */
        public void postDelayedWithWatchDog(final Runnable task, long delayMs, final Runnable watchdog, long watchdogMs) {
            final AtomicBoolean started = new AtomicBoolean(false);
            final Runnable guarded = new Runnable() {
                @Override
                public void run() {
                    // Whichever of task and watchdog sets the flag first goes ahead and the other
                    // gives up, so at most one of them runs.
                    if (!started.compareAndSet(false, true)) {
                        return;
                    }
                    task.run();
                }
            };
            mHandler.postDelayed(guarded, delayMs);
            // Both delays count from this call. With 1000 and 5000, the watchdog wins only if the
            // task has not started 4000 ms after it fell due, and a watchdogMs below delayMs makes
            // the watchdog win every time.
            mWatchdogHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (started.compareAndSet(false, true)) {
                        mHandler.removeCallbacks(guarded);
                        // At the front of the queue, the watchdog runs as soon as the worker's
                        // current task returns, ahead of queued work.
                        mHandler.postAtFrontOfQueue(watchdog);
                    }
                }
            }, watchdogMs);
        }

        void quit() {
            // A null token removes every pending task and update loop. Timers on the main-looper
            // handler are left in place.
            mHandler.removeCallbacksAndMessages(null);
            mThread.quit();
        }
    }
}
