/*
 * Adapts the platform MediaPlayer to the IMediaPlayer contract by subclassing it and registering
 * itself as each platform callback, then forwarding every callback to the matching IMediaPlayer
 * listener with this object as the player. A seek requested before playback is ready is parked in
 * mSeekTo. checkInitialSeek replays it once start() has run, a non-zero video size has been
 * reported and the duration is positive. The replay seeks on a worker thread and calls start again
 * START_TO_PAUSE_TIMEOUT later. The buffering percentage is cached from buffering updates so
 * getBufferPercentage can answer without asking the platform.
 */
package com.talnemex.tv.player;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talnemex.utils.LogTv;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Lint's API-level check is turned off for the class; the timed-text registration instead guards
 * itself with an SDK check.
 */
@SuppressLint("NewApi")
public class AndroidMediaPlayer extends MediaPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, IMediaPlayer {

    /**
     * Each delegate is non-null whenever the matching platform callback points at this object,
     * because the setters register this only for a non-null listener; the callback methods below
     * rely on that.
     */
    private IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener;
    private IMediaPlayer.OnPreparedListener mPreparedListener;
    private IMediaPlayer.OnCompletionListener mCompletionListener;
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener;
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener;
    private IMediaPlayer.OnErrorListener mErrorListener;
    private IMediaPlayer.OnInfoListener mInfoListener;
    private IMediaPlayer.OnTimedTextListener mOnTimedTextListener;

    /**
     * Milliseconds of a deferred seek, or UNDEFINED_PLAYBACK_POSITION when none is pending; a
     * newer seekTo made before readiness overwrites an older one.
     */
    private int mSeekTo = UNDEFINED_PLAYBACK_POSITION;
    /**
     * True between start() and the next prepare, prepareAsync or stop.
     */
    private boolean mStreamStarted;
    private int mCurrentBufferPercentage = 0;
    /**
     * Set only from onVideoSizeChanged, which is delivered only while a video-size listener is
     * registered; nothing in this class clears it.
     */
    private boolean mIsVideoSizeChangeCalled;

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        // Passing null unregisters the platform callback, so the delegate is not invoked, and the
        // field is then set to null as well.
        super.setOnVideoSizeChangedListener((listener == null) ? null : this);
        mVideoSizeChangedListener = listener;
    }
    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener((listener == null) ? null : this);
        mPreparedListener = listener;
    }
    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener((listener == null) ? null : this);
        mCompletionListener = listener;
    }
    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        super.setOnSeekCompleteListener((listener == null) ? null : this);
        mSeekCompleteListener = listener;
    }
    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        super.setOnBufferingUpdateListener((listener == null) ? null : this);
        mBufferingUpdateListener = listener;
    }
    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        super.setOnErrorListener((listener == null) ? null : this);
        mErrorListener = listener;
    }
    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener((listener == null) ? null : this);
        mInfoListener = listener;
    }
    @Override
    public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener listener) {
        mOnTimedTextListener = listener;
        // Below API 16 the listener is stored but no platform callback is registered, so it never
        // fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.setOnTimedTextListener((mOnTimedTextListener == null) ? null :
                    new MediaPlayer.OnTimedTextListener() {
                        @Override
                        public void onTimedText(MediaPlayer mp, TimedText text) {
                            // A null TimedText is dropped, and only the text string is forwarded.
                            if (text != null)
                                mOnTimedTextListener.onTimedText(AndroidMediaPlayer.this, text.getText());
                        }
            });
        }
    }
    @Override
    public void setLicenceServer(final String url) {
    }
    @Override
    public void setStatistic(final boolean streamStatistic) {
    }
    @Override
    public String[] getStatistic() {
        return null;
    }
    @Override
    public void seekTo(final int msec) {
        // Example: seekTo(30000) before start() stores 30000; start() then calls checkInitialSeek,
        // which performs the seek once readiness holds.
        if (isReadyForSeek()) {
            seekToInternal(msec);
        } else {
            mSeekTo = msec;
        }
    }
    @Override
    public boolean setSurfaceView(final SurfaceView surface) {
        // A null view yields a null holder, which passes the validity check and reaches
        // setDisplay(null); that path returns true.
        SurfaceHolder holder = surface == null ? null : surface.getHolder();

        boolean result = false;
        // Only a holder whose surface exists but is no longer valid is rejected, and false is
        // returned.
        if (holder != null && holder.getSurface() != null && !holder.getSurface().isValid()) {
            LogTv.e(this, "setSurfaceView(): invalid surface,",
                    " surface = ", surface, " holder = ", holder);
        } else {
            try {
                setDisplay(holder);
                result = true;
            } catch (IllegalArgumentException e) {
                LogTv.e(this, "IllegalArgumentException: ",
                        "setSurfaceView() surface = ", surface, " ",
                        "holder = ", holder, " exception = ", e);
            }
        }
        return result;
    }
    @Override
    public void prepare() throws IOException {
        super.prepare();
        // Cleared after a new prepare so a pending seek waits for the next start().
        mStreamStarted = false;
    }
    @Override
    public void prepareAsync() {
        super.prepareAsync();
        mStreamStarted = false;
    }
    @Override
    public void start() {
        super.start();
        mStreamStarted = true;
        // Runs after the flag is set, so an earlier parked seek can fire here if the video size
        // and duration are already known.
        checkInitialSeek();
    }
    @Override
    public void stop() {
        super.stop();
        mStreamStarted = false;
    }
    @Override
    public int getBufferPercentage() {
        return mCurrentBufferPercentage;
    }
    @Override
    public boolean canPause() {
        // Any duration other than -1 counts, so a duration of 0 still allows pause and seek,
        // unlike isVod, which needs a positive value.
        return super.getDuration() != -1;
    }
    @Override
    public boolean canSeekBackward() {
        return super.getDuration() != -1;
    }
    @Override
    public boolean canSeekForward() {
        return super.getDuration() != -1;
    }
    @Override
    public int getPlayerType() {
        return 0;
    }
    @Override
    public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
        return mInfoListener.onInfo(this, what, extra);
    }
    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        return mErrorListener.onError(this, what, extra);
    }
    @Override
    public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
        // Cached before forwarding so the listener sees the new value through getBufferPercentage.
        mCurrentBufferPercentage = percent;
        mBufferingUpdateListener.onBufferingUpdate(this, percent);
    }
    @Override
    public void onSeekComplete(final MediaPlayer mp) {
        mSeekCompleteListener.onSeekComplete(this);
    }
    @Override
    public void onCompletion(final MediaPlayer mp) {
        mCompletionListener.onCompletion(this);
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Reset so a percentage left over from an earlier stream is not reported after
        // preparation.
        mCurrentBufferPercentage = 0;
        mPreparedListener.onPrepared(this);
    }
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
        // A (0, 0) report does not mark readiness; a report such as (1280, 0) does.
        if (width > 0 || height > 0) {
            mIsVideoSizeChangeCalled = true;
        }
        // Covers the order in which start() ran before the size was known.
        checkInitialSeek();
    }
    private void startInternal() {
        // Calls the platform start directly, skipping this class's start(), so mStreamStarted and
        // checkInitialSeek are not triggered again.
        super.start();
    }
    private void seekToInternal(final int msec) {
        // Cleared before seeking so a later checkInitialSeek does not repeat the same seek.
        mSeekTo = IMediaPlayer.UNDEFINED_PLAYBACK_POSITION;
        super.seekTo(msec);
    }
    private boolean checkInitialSeek() {
        final boolean readyForSeek = isReadyForSeek();
        // Copied into a local because the worker thread uses the value after mSeekTo has been
        // cleared.
        final int seekTo = mSeekTo;

        LogTv.d(this, "Check initial seek. isReadyForSeek - ", readyForSeek,
                ". seek to - ", seekTo);

        if (readyForSeek && seekTo != UNDEFINED_PLAYBACK_POSITION) {
            // Cleared on the calling thread so a second trigger, for example onVideoSizeChanged
            // after start(), finds nothing to replay.
            mSeekTo = IMediaPlayer.UNDEFINED_PLAYBACK_POSITION;
            // A fresh single-thread executor for each replay: the seek runs first, then start is
            // scheduled START_TO_PAUSE_TIMEOUT (200 ms) later.
            final ScheduledExecutorService exec = Executors.newScheduledThreadPool(1);
            exec.submit(new Runnable() {
                @Override
                public void run() {
                    seekToInternal(seekTo);
                    exec.schedule(new Runnable() {
                        @Override
                        public void run() {
                            startInternal();
                        }
                    }, START_TO_PAUSE_TIMEOUT, TimeUnit.MILLISECONDS);
                    // Shutting down right after scheduling still lets the delayed start run,
                    // because ScheduledThreadPoolExecutor runs already-delayed tasks after
                    // shutdown by default; the thread then ends.
                    exec.shutdown();
                }
            });
            return true;
        }
        return false;
    }
    private boolean isReadyForSeek() {
        // All three must hold, so on a live stream a parked seek stays pending.
        return mStreamStarted && mIsVideoSizeChangeCalled && isVod();
    }
    private boolean isVod() {
        final int duration = getDuration();
        // In the VOD stream duration is greater then 0, in live it is -1
        return duration > 0;
    }
}
