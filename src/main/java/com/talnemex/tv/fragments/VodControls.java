/*
 * Fragment showing on-screen video-on-demand controls: a pause toggle, a seek-bar timeline, four
 * step-seek buttons, elapsed and total time labels, and a relative seek-time label. It talks to
 * its host through OnVodControlsListener, obtained in onAttach, and reads the initial duration and
 * paused state from the argument bundle in onViewCreated. One Handler drives the runnables:
 * UpdateTimeline polls the playback position, SeekLivePreview sends throttled seeks while the
 * timeline is dragged, and SeekTimeUpdateRunnable performs one step per press or per completed
 * seek of a held button. The flags mIsTracking, mNeedToSeek and mSeekComplete and the value
 * mPendingSeek keep one seek in flight at a time; onSeekComplete releases whatever was held back.
 */
package com.talnemex.tv.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talnemex.baselib.R;
import com.talnemex.tv.player.IMediaPlayer;
import com.talnemex.utils.LogTv;

/**
 * The VodControls fragment.
 */
public class VodControls extends BaseHidablePlayerControl implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Used when the player reports no positive duration or cannot be queried, and as the cap on an
     * accelerated seek step.
     */
    private final static int DEFAULT_STREAM_DURATION_MS = 60 * 1000;

    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    public static final String KEY_DURATION = "dur";
    public static final String KEY_IS_PAUSED = "isPause";

    /**
     * A drag must move the thumb more than this many milliseconds from the last preview target
     * before a new preview seek is sent.
     */
    public static final int MIN_SEEK_INTERVAL = 3000;
    public static final int MAX_SEEK_INTERVAL = DEFAULT_STREAM_DURATION_MS;

    /**
     * Bounds applied to the polling period computed in startSeekCurrentPosition.
     */
    private static final int TIMELINEUPDATE_TIMEOUT_MAX_MS = 950;
    private static final int TIMELINEUPDATE_TIMEOUT_MIN_MS = 200;

    /**
     * Step per press for the rewind and forward buttons; the large step is used by the fast
     * buttons, which also accelerate when held.
     */
    public static final int SEEK_INTERVAL_SMALL = 5000;
    public static final int SEEK_INTERVAL_LARGE = 20000;

    /**
     * Delay before the relative seek label is hidden, after updateSeekTextView receives zero.
     */
    public static final int SEEK_RELATIVE_TIME_DISAPPEAR_DELAY = 1500;

    /**
     * Delay between the first qualifying drag move and the first preview seek.
     */
    public static final int SEEK_EXECUTE_DELAY = 100;

    /**
     * Sentinels for mPendingSeek; any value of zero or more is instead a parked seek target in
     * milliseconds.
     */
    private static final int PENDING_SEEK_NON = -1;
    private static final int PENDING_SEEK_STOP = -2;
    private static final int PENDING_SEEK_INTERVAL = -3;

    /**
     * The interface for communication with activity
     */
    public interface OnVodControlsListener {

        /**
         * Call this function, when the vod content should be played
         */
        void onVodPlay();

        /**
         * Call this function, when the vod content should be paused
         */
        void onVodPause();

        /**
         * Call this function on vod seek
         */
        void onSeekTo(int msec);

        /**
         * Compared against timeline progress, whose maximum is the duration, so it is treated as
         * milliseconds.
         */
        int getCurrentPosition();

        int getVodDuration();

        /**
         * Turned into the seek bar's secondary progress in setVodTimelineProgress.
         */
        int getCurrentBuffering();

        boolean isComplete();
    }

    /**
     * Comes from castParent in onAttach; when it is null, onViewCreated attaches no listeners to
     * the pause button or the timeline.
     */
    private OnVodControlsListener mControlsListener;
    private Handler mHandler;
    private TextView mElapsedTimeTextView;
    private TextView mTotalTimeTextView;
    private TextView mSeekTimeTextView;
    private SeekBar mTimeline;
    private ToggleButton mPauseButton;
    /**
     * True while the timeline is dragged or moved with the D-pad; it keeps polling from
     * overwriting the thumb.
     */
    private boolean mIsTracking = false;
    /**
     * Set when a final seek must be sent once tracking stops, even if no preview seek was sent.
     */
    private boolean mNeedToSeek = false;
    /**
     * True when no seek is in flight, so the next one may be sent at once; cleared when
     * SeekLivePreview sends a seek.
     */
    private boolean mSeekComplete;
    private int mPendingSeek = PENDING_SEEK_NON;
    /**
     * Mirrors the pause toggle; true means playback is paused.
     */
    private boolean mIsPaused;

    /**
     * Counts preview seeks within one drag; zero marks the first qualifying move, which pauses
     * playback and schedules a delayed seek.
     */
    private int mProgressChangedCounter = 0;

    private final UpdateTimeline mUpdateTimeline = new UpdateTimeline();
    private final SeekTimeUpdateRunnable mSeekTimeUpdateRunnable = new SeekTimeUpdateRunnable();
    private final SeekTimeDisappearRunnable mSeekTimeDisappearRunnable =
            new SeekTimeDisappearRunnable();
    /**
     * Also the timeline maximum, so one unit of progress is one millisecond.
     */
    private int mDuration;
    private final SeekLivePreview mSeekLivePreview = new SeekLivePreview();

    /** Step between points which indicate current playing time and which updated while seeking */
    private int mVodTimelineStep;

    public VodControls() {
        super();
    }

    /**
     * Adds the hide delay to the arguments under the key "hideTime" when the bundle exists.
     */
    public static VodControls newInstance(IMediaPlayer player, String extraInfo, int hideTime) {
        VodControls vodControls = newInstance(player, extraInfo);
        Bundle bundle = vodControls.getArguments();
        if (bundle != null) {
            bundle.putInt("hideTime", hideTime);
        }
        return vodControls;
    }

    /**
     * If either player call throws, duration falls back to 60000 ms and the controls start paused,
     * because isPause stays at its initial true.
     */
    public static VodControls newInstance(IMediaPlayer player, String extraInfo) {
        int duration = DEFAULT_STREAM_DURATION_MS;
        boolean isPause = true;
        try {
            duration = player.getDuration();
            duration = duration > 0 ? duration : DEFAULT_STREAM_DURATION_MS;
            isPause = !player.isPlaying();
        } catch (Exception e) {
            // If the player state can not be obtained - setup the default duration
            duration = DEFAULT_STREAM_DURATION_MS;
        }
        return newInstance(duration, isPause, extraInfo);
    }

    /**
     * Only the duration and paused state travel in the arguments, so the fragment can be rebuilt
     * from them.
     */
    public static VodControls newInstance(int vodDuration, boolean isPaused) {
        VodControls newFragment = new VodControls();
        // Supply parameters as an argument.
        Bundle args = new Bundle();
        args.putInt(KEY_DURATION, vodDuration);
        args.putBoolean(KEY_IS_PAUSED, isPaused);
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * The extra info is dropped.
     */
    @Deprecated
    public static VodControls newInstance(int vodDuration, boolean isPaused, String extraInfo) {
        return newInstance(vodDuration, isPaused);
    }

    /**
     * Negative times and drags in progress are ignored. Secondary progress adds the buffered
     * amount scaled by max over duration; the long cast keeps buffering times max from overflowing
     * int, since 600000 times 600000 exceeds its range. With max equal to a 600000 duration and
     * 15000 buffered, the thumb at 100000 gets secondary progress 115000.
     */
    public void setVodTimelineProgress(int timeMs) {
        if (timeMs >= 0 && !mIsTracking) {
            setElapsedTime(timeMs);
            mTimeline.setProgress(timeMs);
            if (mDuration > 0) {
                mTimeline.setSecondaryProgress(timeMs + (int) (mControlsListener.getCurrentBuffering() * (long) mTimeline.getMax() / mDuration));
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mVodTimelineStep = activity.getResources().getDimensionPixelOffset(R.dimen.vod_timeline_step);
        // The Handler binds to the looper of the calling thread, here the UI thread, so all posted
        // runnables touch views safely.
        mHandler = new Handler();
        mControlsListener = castParent(OnVodControlsListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fullscreen_vod_controls, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTimeline = (SeekBar) view.findViewById(R.id.fullscreen_vod_timeline);
        mTimeline.setIndeterminate(false);

        mPauseButton = (ToggleButton) view.findViewById(R.id.fullscreen_buttons_pause);

        // Init view with 'FAST_REWIND' mode
        buildVodControl(R.id.fullscreen_buttons_fast_rewind, view, -SEEK_INTERVAL_LARGE, true);
        // Init view with 'REWIND' mode
        buildVodControl(R.id.fullscreen_buttons_rewind, view, -SEEK_INTERVAL_SMALL, false);
        // Init view with 'FORWARD' mode
        buildVodControl(R.id.fullscreen_buttons_forward, view, SEEK_INTERVAL_SMALL, false);
        // Init view with 'FAST_FORWARD' mode
        buildVodControl(R.id.fullscreen_buttons_fast_forward, view, SEEK_INTERVAL_LARGE, true);

        mElapsedTimeTextView = (TextView) view.findViewById(R.id.fullscreen_elapsed_time);
        mTotalTimeTextView = (TextView) view.findViewById(R.id.fullscreen_total_time);

        // When the host activity reports a locked state, the buttons are hidden and neither touch,
        // click, key nor seek-bar listeners are attached.
        final TvSystemUiVisibilityController.OnUnlockListener unlockListener =
                castActivity(TvSystemUiVisibilityController.OnUnlockListener.class);
        if (unlockListener != null && unlockListener.isLocked()) {
            hideVodControl(R.id.fullscreen_buttons_pause, view);
            hideVodControl(R.id.fullscreen_buttons_fast_rewind, view);
            hideVodControl(R.id.fullscreen_buttons_rewind, view);
            hideVodControl(R.id.fullscreen_buttons_forward, view);
            hideVodControl(R.id.fullscreen_buttons_fast_forward, view);
        } else {
            view.setOnTouchListener(this);
            if (mControlsListener != null) {
                mPauseButton.setOnClickListener(this);
                mTimeline.setOnSeekBarChangeListener(this);
                // Losing focus ends D-pad tracking and schedules the relative label to disappear.
                mTimeline.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            mIsTracking = false;
                            updateSeekTextView(0);
                        }
                    }
                });
                // The first left or right key starts tracking and returns false so the seek bar
                // still moves its thumb. Center or Enter while tracking commits the seek and
                // consumes the key.
                mTimeline.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (!mIsTracking && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                            mIsTracking = true;
                            cancelHide();
                        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                                || keyCode == KeyEvent.KEYCODE_ENTER)
                                && mIsTracking) {
                            stopTrackingAndSeek(mTimeline);
                            return true;
                        }
                        return false;
                    }
                });
            }
        }

        mSeekTimeTextView = (TextView) view.findViewById(R.id.fullscreen_seek_relative_time);

        // Without arguments the timeline starts with zero duration and playing state.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDuration = bundle.getInt(KEY_DURATION, 0);
            mIsPaused = bundle.getBoolean(KEY_IS_PAUSED, false);
        } else {
            mDuration = 0;
            mIsPaused = false;
        }

        // Starts the thumb at the host's current position, or zero when there is no listener.
        int progress = mControlsListener != null ? mControlsListener.getCurrentPosition() : 0;
        setProgress(progress, mDuration, mIsPaused);

        // Gives D-pad users a starting focus on the pause toggle.
        mPauseButton.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the paused state, which restarts polling and auto-hide when playing or cancels
        // hide when paused.
        handlePauseButton(mIsPaused);
    }

    @Override
    public void onPause() {
        // Removes the polling and label-hiding callbacks before the fragment pauses.
        mHandler.removeCallbacks(mUpdateTimeline);
        mHandler.removeCallbacks(mSeekTimeDisappearRunnable);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // The host is told first, then the flag flips; handlePauseButton restarts polling and
        // auto-hide only when playback resumes.
        if (mIsPaused) {
            mControlsListener.onVodPlay();
        } else {
            mControlsListener.onVodPause();
        }
        mIsPaused = !mIsPaused;
        handlePauseButton(mIsPaused);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only user moves while tracking count. With the preview target at 10000, progress 12000
        // sends nothing (difference 2000), while 14000 seeks and increments the counter.
        if (mIsTracking && fromUser) {
            setElapsedTime(progress);

            if (Math.abs(progress - mSeekLivePreview.mSeekTo) > MIN_SEEK_INTERVAL) {
                LogTv.d(this, "onProgressChanged, progress:", progress);
                mSeekLivePreview.seekTo(progress);

                mProgressChangedCounter++;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // mSeekComplete is forced true so the first preview seek can go out, and mNeedToSeek so
        // release always sends a final seek.
        mIsTracking = true;
        mProgressChangedCounter = 0;
        mNeedToSeek = true;
        mSeekComplete = true;

        // Starts the preview target at the thumb position and forgets the last sent target.
        mSeekLivePreview.reset(seekBar.getProgress());
        LogTv.d(this, "[seek] onStartTrackingTouch "+mSeekLivePreview.mSeekTo);
        cancelHide();
    }

    /**
     * Marks the seek done, refreshes the timeline at once and restarts polling, then resumes
     * whatever was held back in mPendingSeek.
     */
    public void onSeekComplete() {
        LogTv.d(this, "[seek] onSeekComplete, mPendingSeek = ", mPendingSeek);
        mSeekComplete = true;
        mHandler.removeCallbacks(mUpdateTimeline);
        mUpdateTimeline.run();

        // Non-negative values are a parked target position in ms. The negative sentinels mean a
        // deferred stop or a held seek button.
        if (mPendingSeek >= 0) {
            mSeekLivePreview.seekToNow(mPendingSeek);
        } else if (mPendingSeek == PENDING_SEEK_STOP) {
            mPendingSeek = PENDING_SEEK_NON;
            // Forces a final seek when the gap exceeds five percent of the duration: with duration
            // 600000, position 100000 and target 150000, 50000 times 100 over 600000 gives 8.
            if ( (Math.abs(mControlsListener.getCurrentPosition() - mSeekLivePreview.mSeekTo) * 100 / mDuration) > 5) {
                mNeedToSeek = true;
            }
            stopTrackingAndSeek(mTimeline);
        } else if (mPendingSeek == PENDING_SEEK_INTERVAL) {
            // A held seek button advances one step per completed seek, 10 ms after each
            // completion.
            mHandler.postDelayed(mSeekTimeUpdateRunnable, 10);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogTv.d(this, "[seek] onStopTrackingTouch");
        stopTrackingAndSeek(seekBar);
        // Resets the counter so the next drag again treats its first move as the first.
        mProgressChangedCounter = 0;
    }

    @Override
    protected void preventJumping(boolean isMenuOpened) {
        // INVISIBLE keeps the layout space, so other views do not shift while the menu is open.
        int visibility = isMenuOpened ? View.INVISIBLE : View.VISIBLE;
        mTimeline.setVisibility(visibility);
        mPauseButton.setVisibility(visibility);
    }

    public void setProgress(int timeMs, int duration, boolean isPaused) {

        LogTv.d(this, "setProgress: progress = ", timeMs, " duration = ",
                duration, "paused = ", isPaused);
        // A negative duration is clamped to zero.
        mDuration = (duration < 0) ? 0 : duration;
        mTimeline.setMax(mDuration);
        mIsPaused = isPaused;
        // Progress is set after the maximum so it is not clamped against the old maximum.
        setVodTimelineProgress(timeMs);
        mTotalTimeTextView.setText(formatTime(mDuration));
        if (mPauseButton != null) {
            mPauseButton.setChecked(!isPaused);
        }
    }

    /**
     * Drives a seek button from touch and from Center or Enter keys: press starts stepping,
     * release ends it and resumes playback.
     */
    private class OnSeekTouchListener implements View.OnKeyListener, View.OnTouchListener {

        private int mInterval;
        private boolean mAccelerate;

        public OnSeekTouchListener(int interval, boolean accelerate) {
            mInterval = interval;
            mAccelerate = accelerate;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Actions other than down and up, such as moves, are left unconsumed.
            boolean result = true;

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                onViewPressed(view);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                onViewReleased(view);
            } else {
                result = false;
            }

            return result;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            boolean result = true;

            // Only Center and Enter are handled; other keys pass through.
            if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER
                    && keyCode != KeyEvent.KEYCODE_ENTER) {
                result = false;
            } else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                onViewPressed(view);
            } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                onViewReleased(view);
            } else {
                result = false;
            }

            return result;
        }

        /**
         * Pauses playback, stops label hiding and polling, and records the start time and
         * position. mSeekComplete is forced true so the first step, run synchronously here, is
         * sent immediately.
         */
        private void onViewPressed(View view) {
            LogTv.d(this, "onViewPressed");
            mControlsListener.onVodPause();
            mHandler.removeCallbacks(mSeekTimeDisappearRunnable);
            mHandler.removeCallbacks(mUpdateTimeline);
            mSeekTimeUpdateRunnable.setInterval(mInterval, mAccelerate);
            cancelHide();
            view.setPressed(true);

            mSeekComplete = true;
            mSeekTimeUpdateRunnable.run();
        }

        /**
         * Clearing mPendingSeek stops onSeekComplete from scheduling another step; then the label
         * is set to fade and playback resumes through stopTrackingAndSeek.
         */
        private void onViewReleased(View view) {
            mHandler.removeCallbacks(mSeekTimeUpdateRunnable);
            view.setPressed(false);

            mPendingSeek = PENDING_SEEK_NON;
            mSeekTimeUpdateRunnable.clear();
            updateSeekTextView(0);
            stopTrackingAndSeek(mTimeline);
        }
    }

    /**
     * Missing views are skipped; each found view gets one listener for both touch and key input.
     */
    private void buildVodControl(int viewId, View parent, int seekInterval, boolean accelerate) {
        View view = parent.findViewById(viewId);
        if (view != null) {
            OnSeekTouchListener touchListener = new OnSeekTouchListener(seekInterval, accelerate);
            view.setOnTouchListener(touchListener);
            view.setOnKeyListener(touchListener);
        }
    }

    /**
     * Static because it touches only the passed view tree.
     */
    private static void hideVodControl(int viewId, View parent) {
        View view = parent.findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Proceeds when no seek is in flight or a final seek is owed; otherwise parks a stop in
     * mPendingSeek, and onSeekComplete calls this again. Proceeding cancels pending preview and
     * polling, resumes playback, sends the final target if needed and restarts polling through
     * handlePauseButton.
     */
    private void stopTrackingAndSeek(SeekBar seekBar) {
        LogTv.d(this, "stopTrackingAndSeek, mSeekComplete:", mSeekComplete ? 1 : 0, ", mNeedToSeek:", !mNeedToSeek ? 0 : 1);
        if (mNeedToSeek || mSeekComplete) {
            mHandler.removeCallbacks(mSeekLivePreview);
            mHandler.removeCallbacks(mUpdateTimeline);
            mIsTracking = false;
            mControlsListener.onVodPlay();
            if (mNeedToSeek) {
                mSeekLivePreview.applySeek();
            }
            mIsPaused = false;
            handlePauseButton(mIsPaused);
            scheduleHide(-1);
        } else {
            mPendingSeek = PENDING_SEEK_STOP;
        }
    }

    /**
     * Polls about once per timeline step. A 1920-pixel screen with an 8-pixel step gives 240
     * steps; a 600000 ms maximum gives 2500, clamped to 950, while a 30000 ms one gives 125,
     * raised to 200.
     */
    private void startSeekCurrentPosition() {
        int maxTimelineSteps = getActivity().getWindowManager().getDefaultDisplay().getWidth() / mVodTimelineStep;
        int updateInterval = mTimeline.getMax() / maxTimelineSteps;
        if (updateInterval > TIMELINEUPDATE_TIMEOUT_MAX_MS) {
            updateInterval = TIMELINEUPDATE_TIMEOUT_MAX_MS;
        } else if (updateInterval < TIMELINEUPDATE_TIMEOUT_MIN_MS) {
            updateInterval = TIMELINEUPDATE_TIMEOUT_MIN_MS;
        }
        mUpdateTimeline.updateIntervalMs = updateInterval;
        // stop current timeline update
        mHandler.removeCallbacks(mUpdateTimeline);
        //  start timeline update
        mHandler.post(mUpdateTimeline);
    }

    private void setElapsedTime(int timeMs) {
        String elapsed = formatTime(timeMs);
        mElapsedTimeTextView.setText(elapsed);
    }

    /**
     * Checked means playing; playing restarts polling and auto-hide, paused cancels hide.
     */
    private void handlePauseButton(boolean pause) {

        LogTv.d(this, "handlePauseButton, pause - ", pause);
        mPauseButton.setChecked(!pause);

        if (!pause) {
            startSeekCurrentPosition();
            scheduleHide(-1);
        } else {
            cancelHide();
        }
    }

    /**
     * Update seek time description. <br>
     * If relativeTime equals to ZERO, seek text view disappears.
     *
     * @param relativeSeekTime time relative current time in millisecond
     */
    private void updateSeekTextView(int relativeSeekTime) {
        // Zero schedules the label to disappear rather than showing a sign.
        LogTv.d(this, "updateSeekTextView, relativeSeekTime = ", relativeSeekTime);
        if (relativeSeekTime == 0) {
            mHandler.postDelayed(mSeekTimeDisappearRunnable, SEEK_RELATIVE_TIME_DISAPPEAR_DELAY);
        } else {
            mSeekTimeTextView.setVisibility(View.VISIBLE);
            StringBuilder relativeTime = new StringBuilder();
            if (relativeSeekTime > 0) {
                relativeTime.append("+").append(formatTime(relativeSeekTime));
            } else {
                relativeTime.append("-").append(formatTime(-relativeSeekTime));
            }
            mSeekTimeTextView.setText(relativeTime.toString());
        }
    }

    /**
     * Whole seconds are passed to DateUtils, so 125400 ms shows as 02:05.
     */
    private String formatTime(int timeMs) {
        return DateUtils.formatElapsedTime(timeMs / 1000);
    }

    /**
     * Holds the target of the timeline drag. run sends it when the previous seek has completed;
     * otherwise it parks the target in mPendingSeek for onSeekComplete.
     */
    private final class SeekLivePreview implements Runnable {

        private int mSeekTo;
        private int mLastSeekTo;
        /**
         * Set once run has sent a seek in this drag; only then are later moves seeked immediately.
         */
        private boolean mFirstSeekComplete;

        public void run() {
            LogTv.d(this, "SeekLivePreview, mSeekTo: ", mSeekTo / 1000, " sec" + " (mSeekComplete=" + mSeekComplete + ")");
            if (mSeekComplete) {
                mPendingSeek = PENDING_SEEK_NON;
                mNeedToSeek = false;
                mSeekComplete = false;
                mFirstSeekComplete = true;
                applySeek();
            } else {
                mPendingSeek = mSeekTo;
            }
        }

        /**
         * The first move pauses playback and restarts the 100 ms delay. Later moves before that
         * first run only update mSeekTo, so the delayed run sends the newest target.
         */
        public void seekTo(int timeMs) {
            mSeekTo = timeMs;
            if (mProgressChangedCounter == 0) {
                mFirstSeekComplete = false;
                mControlsListener.onVodPause();
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, SEEK_EXECUTE_DELAY);
            } else if (mFirstSeekComplete) {
                mHandler.removeCallbacks(this);
                run();
            }
        }

        public void seekToNow(int msec) {
            mSeekTo = msec;
            run();
        }

        /**
         * Setting the last target to -1 lets the next applySeek send any target.
         */
        public void reset(int seekTo) {
            mSeekTo = seekTo;
            mLastSeekTo = -1;
        }

        /**
         * Skips sending the same target twice, so a drag ending where the last preview seek landed
         * causes no extra seek.
         */
        public void applySeek() {
            if (mSeekTo != mLastSeekTo) {
                mControlsListener.onSeekTo(mSeekTo);
                mLastSeekTo = mSeekTo;
            }
        }
    }

    /**
     * Reposts itself until removed; while a seek is pending it keeps time but leaves the thumb
     * alone so it does not jump back.
     */
    private final class UpdateTimeline implements Runnable {

        private int updateIntervalMs = TIMELINEUPDATE_TIMEOUT_MIN_MS;

        public void run() {
            // update position when not seeking pending
            if (mPendingSeek == PENDING_SEEK_NON) {
                setVodTimelineProgress(mControlsListener.getCurrentPosition());
            }
            mHandler.postDelayed(this, updateIntervalMs);
        }
    }

    /*package*/ final class SeekTimeUpdateRunnable implements Runnable {

        /**
         * A button held longer than this starts growing its step.
         */
        private static final int SEEK_ACCELERATE_INTERVAL = 4000;

        private int mSeekInterval = SEEK_INTERVAL_SMALL;
        private long mStartTime;
        private boolean mAccelerate = false;
        private int mSeekStartTime;

        /**
         * The start position is the base for the relative seek label.
         */
        public void setInterval(int interval, boolean accelerate) {
            mSeekInterval = interval;
            mAccelerate = accelerate;
            mStartTime = System.currentTimeMillis();
            mSeekStartTime = mControlsListener.getCurrentPosition();
        }

        public void clear() {
            mStartTime = 0;
            mSeekInterval = 0;
            mAccelerate = false;
        }

        /**
         * After the hold threshold, twice the hold time is added to the step. Fast forward 20000
         * held 6000 ms gives 20000 plus 12000, so 32000; held 25000 ms it would be 70000, capped
         * at 60000. Rewind mirrors this with negative values.
         */
        public void run() {
            LogTv.d(this, "SeekTimeUpdateRunnable run()");
            int seekInterval = mSeekInterval;
            long elapsed = System.currentTimeMillis() - mStartTime;
            if (mAccelerate && elapsed > SEEK_ACCELERATE_INTERVAL) {
                elapsed *= 2;
                if (seekInterval > 0) {    // fast forward
                    seekInterval += elapsed;
                    int duration = DEFAULT_STREAM_DURATION_MS;
                    if (seekInterval > duration) {
                        seekInterval = duration;
                    }
                } else {    // fast rewind
                    seekInterval -= elapsed;
                    if (seekInterval < -DEFAULT_STREAM_DURATION_MS) {
                        seekInterval = -DEFAULT_STREAM_DURATION_MS;
                    }
                }
            }
            int currentTime = mControlsListener.getCurrentPosition();
            int seekTo = currentTime + seekInterval;

            LogTv.d(this, "Controls seek, pos:" + currentTime + " seekTo:" + seekTo + " seekInterval:" + seekInterval);

            // Targets before zero or at or past the duration request no seek for this step.
            if (seekTo >= 0 && seekTo < mDuration) {
                mSeekLivePreview.seekToNow(seekTo);
                mPendingSeek = PENDING_SEEK_INTERVAL;
            }
            // One second later the label shows whole seconds moved since the press: start 65400
            // and position 100900 give 100 minus 65, shown as +00:35.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int position = mControlsListener.getCurrentPosition();
                    if (position >= 0) {
                        int seekTime = position / 1000 - mSeekStartTime / 1000;
                        seekTime *= 1000;
                        updateSeekTextView(seekTime);
                        setVodTimelineProgress(position);
                    }
                }
            }, 1000);
        }
    }

    /**
     * GONE removes the label from layout until the next relative time makes it visible.
     */
    final class SeekTimeDisappearRunnable implements Runnable {

        public void run() {
            mSeekTimeTextView.setVisibility(View.GONE);
        }
    }
}
