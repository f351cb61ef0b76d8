/*
 * Wraps a replaceable inner IMediaPlayer and presents it as one player that survives the inner
 * player being torn down and rebuilt. Settings made before any inner player exists are kept in
 * fields and replayed by preparePlayer onto each new one, which also registers this object for
 * every callback. Each callback goes first to the listeners collector, whose states controller
 * gates start, position and duration, and then to the client's own listener. Pause, resume and
 * seek requests can run on a single-thread executor, and an HLS master playlist is read on a
 * background thread so its variants can be listed and switched. setDataSource must come before
 * prepare or prepareAsync, because the inner player is built from mDataSource.
 */
package com.talnemex.tv.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talnemex.tv.states.IMediaPlayerEventsListener;
import com.talnemex.tv.states.IMediaPlayerStateChangeListener;
import com.talnemex.tv.states.ITalneMexMediaPlayerStatistics;
import com.talnemex.tv.states.MediaPlayerStateMachineAdapter;
import com.talnemex.tv.states.MediaPlayerStatesController;
import com.talnemex.tv.states.SpbMediaPlayerStatisticsAdapter;
import com.talnemex.utils.FileUtil;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TalneMexMediaPlayer extends IMediaPlayerSettings
        implements IMediaPlayer, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
                IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
                IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener,
                IMediaPlayer.OnVideoSizeChangedListener,
                SpbMediaPlayerStatisticsAdapter.IMediaPlayerParamsProvider {

    public static final String LANGUAGE_ENG = "eng";
    public static final String LANGUAGE_RUS = "rus";
    public static final String UNDETERMINED_LANGUAGE = "und";
    public static final int EXPIRATION_DATE_NONE = -2;
    public static final int EXPIRATION_DATE_UKNOWN = -1;

    /**
     * 701 and 702 match the platform MediaPlayer's buffering start and end codes. The negative
     * codes are this player's own info codes, and onInfo also raises them itself.
     */
    public static final int MEDIA_INFO_BANDWIDTH_PLAYBACK = -1101;
    public static final int MEDIA_INFO_BUFFERING = -1105;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_NETWORK_BANDWIDTH = 703;
    public static final int MEDIA_INFO_QOS = -1103;
    public static final int MEDIA_INFO_BUFFER_LENGTH = -1107;
    /**
     * onError keeps this code from the client's error listener, although the listeners collector
     * still hears it.
     */
    public static final int MEDIA_ERROR_CODEC_FAILED = 201;
    public static final int MEDIA_ERROR_DEVICE_PROVISION = -2001;
    public static final int MEDIA_ERROR_DEVICE_NOT_SECURED = -2002;
    public static final int MEDIA_ERROR_CONTENT_NOT_ALLOWED = -2003;


    public static final int MEDIA_DRM_ERROR_PROVISION = 1;
    public static final int MEDIA_DRM_ERROR_CERTIFICATE = 2;
    public static final int MEDIA_DRM_ERROR_CONTENT_NOT_ALLOWED = 3;
    public static final int MEDIA_DRM_ERROR_SECURITY = 4;
    public static final int MEDIA_DRM_ERROR_SECURITY_ROOT = 5;
    public static final int MEDIA_DRM_ERROR_SYSTEM_TIME = 6;
    public static final int MEDIA_DRM_ERROR_IO = 7;
    public static final int MEDIA_DRM_ERROR_OFFLINE_IO = 8;
    public static final int MEDIA_DRM_ERROR_NETWORK_IO = 9;
    public static final int MEDIA_DRM_ERROR_UNSUPPORTED = 10;

    public static final int MEDIA_INFO_STORAGE_PROGRESS = -1200;
    public static final int MEDIA_INFO_EXTRA_DEVICE_PROVISION_PROGRESS = 1;
    public static final int MEDIA_INFO_FIRST_FRAME_RENDERED = -1202;
    public static final int MEDIA_INFO_DEVICE_DECODER_SUCCESS = -1300;
    public static final int MEDIA_INFO_DEVICE_DECODER_LAGGING = -1301;
    public static final int MEDIA_INFO_NEED_RESTART = -1400;



    /**
     * These values are the ordinals of DRMType, so they follow the enum's declaration order, and
     * reordering the enum changes every one of them.
     */
    public static final int MEDIA_PLAYER_DRM_TYPE_UNKNOWN = DRMType.DRM_TYPE_NONE.ordinal();
    public static final int MEDIA_PLAYER_DRM_TYPE_CENC    = DRMType.DRM_TYPE_CENC.ordinal();
    public static final int MEDIA_PLAYER_DRM_TYPE_WV      = DRMType.DRM_TYPE_WIDEVINE.ordinal();
    public static final int MEDIA_PLAYER_DRM_TYPE_PLAY_READY = DRMType.DRM_TYPE_PLAYREADY.ordinal();
    public static final int MEDIA_PLAYER_DRM_TYPE_VMX     = DRMType.DRM_TYPE_VMX.ordinal();
    public static final int MEDIA_PLAYER_DRM_TYPE_MARLIN  = DRMType.DRM_TYPE_MARLIN.ordinal();
    public static final int MEDIA_PLAYER_DRM_CLEAR_KEY    = DRMType.DRM_TYPE_CLEARKEY.ordinal();
    public static final int MEDIA_PLAYER_DRM_TYPE_ADOBE_DRM = DRMType.DRM_TYPE_ADOBEDRM.ordinal();

    /**
     * Every event reaches this collector before the client's callback. The states controller is
     * added to it in the constructor.
     */
    protected final MediaPlayerEventsListenersCollector mListeners = new MediaPlayerEventsListenersCollector(this);
    private final MediaPlayerStatesController mStatesController = new MediaPlayerStatesController();
    protected String mDataSource;
    private Surface mSurface;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;

    /**
     * Negative means never set, and preparePlayer replays only values that are zero or more.
     */
    private float mLeftVolume;
    private float mRightVolume;

    private int mAudioType;
    private int mScalingMode;
    private int mLooping;
    /**
     * mLooping and mScreenOn hold booleans as 0 or 1, so -1 can still mean unset.
     */
    private int mScreenOn;

    private int mCurrentBufferPercentage;
    protected ArrayList<IMediaPlayer.Stream> mSupportedProtocols;

    private OnVideoSizeChangedListener mVideoSizeChangedListener;
    private OnPreparedListener mPreparedListener;
    private OnSeekCompleteListener mSeekCompleteListener;
    protected OnCompletionListener mCompletionListener;
    private OnBufferingUpdateListener mBufferingUpdateListener;
    protected OnErrorListener mErrorListener;
    private OnInfoListener mInfoListener;
    private OnTimedTextListener mOnTimedTextListener;
    /**
     * This is kept only while there is no inner player. preparePlayer hands it to each new player,
     * even when it is null.
     */
    private String mLicenceServerUrl;
    private Bundle mParams;
    /**
     * The start-pause worker sets this on the executor thread and the player callbacks read it,
     * hence volatile. The next info, video-size or buffering callback clears it and submits the
     * pause worker.
     */
    private volatile boolean mDelayedPause = false;
    private final PlayerQOS mQOS = new PlayerQOS();

    /**
     * This is the start position told to listeners with the data source, and -1 means none.
     * setDataSource() clears it once a non-file source is bound.
     */
    protected int mSeekTo = -1;
    protected int mDrmType = MEDIA_PLAYER_DRM_TYPE_UNKNOWN;

    /**
     * This stays null until prepare, prepareAsync or recreateMediaPlayer creates a player. release
     * and releasePlayer set it back to null.
     */
    protected IMediaPlayer mPlayerImpl;

    /**
     * setDataSource() creates this on first use and clears its pending tasks on every later call.
     */
    protected DelayedActionController mVideoSizeChanged;

    /**
     * This is the pending target for mSeekWorker and the position that recreateMediaPlayer
     * restarts from; -1 means none.
     */
    protected volatile int mPlaybackPosition = -1;
    /**
     * Having one thread means the workers run one at a time, in the order they were submitted.
     * release shuts the executor down, so later async requests are rejected.
     */
    protected final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Returns the live list, so callers' changes show up here.
     */
    public final ArrayList<IMediaPlayer.Stream> getSupportedProtocols() {
        return mSupportedProtocols;
    }

    /**
     * Registers the states controller, marks every replayable setting as unset and advertises RTSP
     * and HLS without DRM.
     */
    public TalneMexMediaPlayer() {
        mListeners.addListener(mStatesController);
        mLeftVolume = mRightVolume = -1f;
        mAudioType = mScalingMode = mLooping = mScreenOn = -1;
        mCurrentBufferPercentage = 0;
        mSupportedProtocols = new ArrayList<IMediaPlayer.Stream>();

        mSupportedProtocols.add(new IMediaPlayer.Stream(StreamType.STREAM_TYPE_RTSP, DRMType.DRM_TYPE_NONE));
        mSupportedProtocols.add(new IMediaPlayer.Stream(StreamType.STREAM_TYPE_HLS, DRMType.DRM_TYPE_NONE));
    }

    public boolean isComplete() {
        return mStatesController.isComplete();
    }

    /**
     * Unlike seekToAsync, this writes without taking the lock.
     */
    public void setPlaybackPosition(int pos) {
        mPlaybackPosition = pos;
    }

    public boolean isPrepared() {
        return mStatesController.isPrepared();
    }

    /**
     * Statistics go only to an existing inner player and are not remembered, so preparePlayer does
     * not replay them.
     */
    @Override
    public void setStatistic(boolean enabled) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setStatistic(enabled);
        }
    }

    @Override
    public String[] getStatistic() {
        return mPlayerImpl != null ? mPlayerImpl.getStatistic() : null;
    }

    /**
     * Like the setters below it, this passes the value to the inner player if one exists and
     * always keeps it, so preparePlayer can apply it to the next player.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setVolume(leftVolume, rightVolume);
        }
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
    }

    /**
     * The URL is either forwarded or kept, never both.
     */
    @Override
    public void setLicenceServer(String licence) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setLicenceServer(licence);
        } else {
            mLicenceServerUrl = licence;
        }
    }

    /**
     * Clears the start position and starts a fresh variant read. An existing inner player is
     * rebound at once; otherwise the URL waits for prepare to create a player.
     */
    @Override
    public void setDataSource(String url) throws IOException {
        mDataSource = url;
        mSeekTo = -1;
        readVariants(url);
        if (mPlayerImpl != null) {
            setDataSource();
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        // Only URL sources are accepted; file descriptors are rejected.
        throw new IllegalArgumentException();
    }

    @Override
    public void setSurface(Surface surface) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setSurface(surface);
        }
        mSurface = surface;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setScreenOnWhilePlaying(screenOn);
        }
        mScreenOn = screenOn ? 1 : 0;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setAudioStreamType(streamtype);
        }
        mAudioType = streamtype;
    }

    @Override
    public void setVideoScalingMode(int mode) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setVideoScalingMode(mode);
        }
        mScalingMode = mode;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setDisplay(sh);
        }
        mSurfaceHolder = sh;
    }

    @Override
    public void setLooping(boolean looping) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setLooping(looping);
        }
        mLooping = looping ? 1 : 0;
    }

    /**
     * Without an inner player this returns false, but the view is still kept for the next player.
     */
    @Override
    public boolean setSurfaceView(SurfaceView surface) {
        mSurfaceView = surface;
        return mPlayerImpl != null ? mPlayerImpl.setSurfaceView(surface) : false;
    }

    @Override
    public int getCurrentPosition() {
        // This returns 0 until the states controller says the duration can be read, even when an
        // inner player exists.
        return mPlayerImpl != null && mStatesController.isReadyForGetDuration() ? mPlayerImpl.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mPlayerImpl != null && mStatesController.isReadyForGetDuration() ? mPlayerImpl.getDuration() : 0;
    }

    public void addMediaPlayerEventsListener(IMediaPlayerEventsListener listener) {
        if (listener != null) {
            mListeners.addListener(listener);
        }
    }

    public void removeMediaPlayerEventsListener(IMediaPlayerEventsListener listener) {
        mListeners.removeListener(listener);
    }

    /**
     * The state listener hears events through an adapter that the collector treats as an ordinary
     * events listener.
     */
    public void addMediaPlayerStateChangeListener(IMediaPlayerStateChangeListener stateListener) {
        if (stateListener != null) {
            addMediaPlayerEventsListener(new MediaPlayerStateMachineAdapter(stateListener));
        }
    }

    public void setMediaPlayerStatisticsListener(ITalneMexMediaPlayerStatistics stateListener) {
        if (stateListener != null) {
            // The statistics adapter gets this object as its params provider, which reads
            // getParams.
            addMediaPlayerEventsListener(new SpbMediaPlayerStatisticsAdapter(stateListener, this));
        }
    }

    /**
     * Any earlier QOS listener is replaced, and null only clears them.
     */
    public void setOnQOSListener(PlayerQOS.IMediaPlayerQOSListener listener) {
        mQOS.clearListeners();
        if (listener != null) {
            mQOS.addListener(listener);
        }
    }

    /**
     * The kept listener is used by onVideoSizeChanged, which delivers after the collector has
     * heard the event.
     */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setOnVideoSizeChangedListener(listener);
        }
        mVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setOnPreparedListener(listener);
        }
        mPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setOnCompletionListener(listener);
        }
        mCompletionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setOnSeekCompleteListener(listener);
        }
        mSeekCompleteListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setOnBufferingUpdateListener(listener);
        }
        mBufferingUpdateListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setOnErrorListener(listener);
        }
        mErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setOnInfoListener(listener);
        }
        mInfoListener = listener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setOnTimedTextListener(listener);
        }
        mOnTimedTextListener = listener;
    }

    /**
     * Drops pending size deliveries, stops the executor, which drops queued workers and interrupts
     * a running one, tells the collector, forgets client callbacks and releases the inner player.
     * Async methods can't be used after this.
     */
    @Override
    public void release() {
        if (mVideoSizeChanged != null) {
            mVideoSizeChanged.clearTasks();
        }
        mExecutor.shutdownNow();
        mListeners.onRelease();
        mPreparedListener = null;
        mBufferingUpdateListener = null;
        mCompletionListener = null;
        mSeekCompleteListener = null;
        mErrorListener = null;
        mInfoListener = null;
        mVideoSizeChangedListener = null;
        if (mPlayerImpl != null) {
            mPlayerImpl.release();
            mPlayerImpl = null;
        }
    }

    @Override
    public void prepare() throws IOException {
        // The collector hears the prepare before the player exists; prepareAsync tells it only
        // after creation.
        mListeners.onPrepareSync();
        if (mPlayerImpl == null) {
            mPlayerImpl = createNewPlayer(mDataSource);
        }
        mPlayerImpl.prepare();
    }

    @Override
    public void prepareAsync() throws IOException {
        if (mPlayerImpl == null) {
            mPlayerImpl = createNewPlayer(mDataSource);
        }
        mListeners.onPrepareAsync();
        // A failed prepare tears the player down and rethrows, so the next prepare call creates a
        // fresh one. releasePlayer goes through reset() and releases the underlying player; the
        // client callbacks are kept.
        try {
            mPlayerImpl.prepareAsync();
        } catch (IllegalStateException e) {
            releasePlayer();
            throw e;
        } catch (IOException e) {
            releasePlayer();
            throw e;
        }
    }

    @Override
    public void pause() {
        // The collector hears the pause before the null check, so it is told even when this
        // throws.
        mListeners.onPause();
        if (mPlayerImpl == null) {
            throw new IllegalStateException();
        }
        mPlayerImpl.pause();
    }

    /**
     * Does nothing unless the states controller reports prepared. A completed stream is first
     * sought back to 0. The collector hears the start only after the inner start succeeds, and any
     * armed delayed pause is dropped.
     */
    @Override
    public void start() {
        if (mStatesController.isPrepared()) {
            if (isComplete()) {
                LogTv.d(this, "start on completed video. Try to set 0.");
                try {
                    seekTo(0);
                } catch (IllegalStateException e) {
                    LogTv.d(this, "Error on setting video progress to 0");
                }
            }

            if (mPlayerImpl == null) {
                throw new IllegalStateException();
            }
            mPlayerImpl.start();
            mListeners.onStart();
            mDelayedPause = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayerImpl != null ? mPlayerImpl.isPlaying() : false;
    }

    /**
     * The inner player is reset, not released, so a later prepare reuses it instead of creating a
     * new one.
     */
    @Override
    public void reset() {
        if (mListeners != null) {
            mListeners.onReset();
        }
        if (mPlayerImpl != null) {
            mPlayerImpl.reset();
        }
    }

    @Override
    public void stop() {
        if (mListeners != null) {
            // As with pause, the collector is told before the null check.
            mListeners.onStop();
        }
        if ( mPlayerImpl == null ) {
            throw new IllegalStateException();
        }
        mPlayerImpl.stop();
    }

    @Override
    public boolean canPause() {
        return mPlayerImpl != null && mPlayerImpl.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return mPlayerImpl != null && mPlayerImpl.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return mPlayerImpl != null && mPlayerImpl.canSeekForward();
    }

    /**
     * These getters report 0 when there is no inner player.
     */
    @Override
    public int getAudioSessionId() {
        return mPlayerImpl == null ? 0 : mPlayerImpl.getAudioSessionId();
    }

    @Override
    public int getVideoWidth() {
        return mPlayerImpl == null ? 0 : mPlayerImpl.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayerImpl == null ? 0 : mPlayerImpl.getVideoHeight();
    }

    @Override
    public int getBufferPercentage() {
        return mPlayerImpl == null ? 0 : mPlayerImpl.getBufferPercentage();
    }

    /**
     * Seeks synchronously on the caller's thread; seekToAsync goes through the executor instead.
     */
    @Override
    public void seekTo(int msec) {
        if (mPlayerImpl == null) {
            throw new IllegalStateException();
        }
        LogTv.d(this,"seek to: ", msec);
        mPlayerImpl.seekTo(msec);
    }

    @Override
    public int getPlayerType() {
        // Returns -1 when there is no inner player.
        return mPlayerImpl != null ? mPlayerImpl.getPlayerType() : -1;
    }

    @Override
    public boolean onError(final IMediaPlayer mp, final int what, final int extra) {
        // Size-change deliveries still pending are dropped, because none should reach the client
        // after an error.
        mVideoSizeChanged.clearTasks();
        mListeners.onError(what, extra);
        // Codec failure is always reported as unhandled (false), without asking the client.
        return mErrorListener != null && what != MEDIA_ERROR_CODEC_FAILED ? mErrorListener.onError(mp, what, extra) : false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        mListeners.onInfo(what, extra);
        updateQOS(what, extra);
        // The platform player tells buffering by its start and end; they are told on as the
        // buffering info, with the network bandwidth while it lasts and -1 at its end.
        if (what == MEDIA_INFO_BUFFERING_START || what == MEDIA_INFO_BUFFERING_END) {
            // The nested call carries neither start nor end, so the recursion stops after one
            // level. The client sees the derived buffering info before the original one. For
            // example, a buffering start after bandwidth info 500 gives MEDIA_INFO_BUFFERING with
            // extra 500.
            onInfo(mp, MEDIA_INFO_BUFFERING, what == MEDIA_INFO_BUFFERING_START ? mQOS.mNetworkBandwidth : -1);
        }
        // The first event after a start-pause triggers the pause. When the nested call above has
        // already done so, this finds the flag cleared.
        if ( mDelayedPause ) {
            mDelayedPause = false;
            pauseAsync();
        }
        return mInfoListener != null ? mInfoListener.onInfo(mp, what, extra) : false;
    }

    /**
     * Bandwidth and buffer infos update the QOS record, and they or a QOS info notify its
     * listeners.
     */
    private void updateQOS(int what, int extra) {
        if (what == MEDIA_INFO_NETWORK_BANDWIDTH) {
            mQOS.mNetworkBandwidth = extra;
        } else if (what == MEDIA_INFO_BANDWIDTH_PLAYBACK) {
            mQOS.mStreamBandwidth = extra;
        } else if (what == MEDIA_INFO_BUFFER_LENGTH) {
            mQOS.mBufferLengthMsec = extra;
        } else if (what != MEDIA_INFO_QOS) {
            return;
        }
        // getListeners may return null, which is checked before looping.
        final ArrayList<PlayerQOS.IMediaPlayerQOSListener> listeners = mQOS.getListeners();
        if (listeners != null) {
            for (PlayerQOS.IMediaPlayerQOSListener listener : listeners) {
                listener.onNotify(mQOS);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(final IMediaPlayer mp, final int width, final int height) {
        mListeners.onVideoSizeChanged(width, height);
        if ( mDelayedPause ) {
            mDelayedPause = false;
            pauseAsync();
        }
        if (mVideoSizeChangedListener != null) {
            // The client is reached through the delayed controller rather than directly. The
            // listener is checked again at run time, because release may have cleared it in
            // between.
            mVideoSizeChanged.postTask(new Runnable() {
                @Override
                public void run() {
                    if (mVideoSizeChangedListener != null) {
                        mVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
                    }
                }
            });
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Clears the stored buffer percentage for the newly prepared source.
        mCurrentBufferPercentage = 0;
        mListeners.onPrepared();
        if (mPreparedListener != null) {
            // The client receives this wrapper, whereas the other callbacks pass the inner player
            // they were given.
            mPreparedListener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        mListeners.onCompletion();
        if (mCompletionListener != null) {
            mCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        mListeners.onSeekComplete();
        if (mSeekCompleteListener != null) {
            mSeekCompleteListener.onSeekComplete(mp);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // The stored percentage goes to the collector before the client listener.
        mCurrentBufferPercentage = percent;
        mListeners.onBufferingUpdate(mCurrentBufferPercentage);
        if (mBufferingUpdateListener != null) {
            mBufferingUpdateListener.onBufferingUpdate(mp, percent);
        }
        if ( mDelayedPause ) {
            mDelayedPause = false;
            pauseAsync();
        }
    }

    @Override
    public void onTimedText(IMediaPlayer mp, String text) {
        if (mOnTimedTextListener != null) {
            mOnTimedTextListener.onTimedText(mp, text);
        }
    }

    @Override
    public Bundle getParams() {
        return mParams;
    }

    public void startPauseAsync() {
        LogTv.d(this, "startPauseAsync");

        // The worker starts playback and arms the delayed pause; the pause itself waits for the
        // next info, size or buffering callback.
        mExecutor.submit(mStartPauseWorker);
    }

    public void pauseAsync() {
        LogTv.d(this, "pauseAsync");

        mExecutor.submit(mPauseWorker);
    }

    public void resumeAsync() {
        LogTv.d(this, "resumeAsync");

        mExecutor.submit(mResumeWorker);
    }

    public void scheduleResume() {
        LogTv.d(this, "scheduleResume");

        // The resume worker runs after RESUME_TIMEOUT, 250 ms.
        mExecutor.schedule(mResumeWorker, RESUME_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    /**
     * Negative positions are ignored. Requests that come before the worker runs collapse to the
     * latest one: seekToAsync(1000) then seekToAsync(5000) gives two runs, the first seeks to 5000
     * and clears the field to -1, and the second finds -1 and does nothing.
     */
    public void seekToAsync(int pos) {
        LogTv.d(this, "onSeekTo, pos = ", pos);

        if (pos >= 0) {
            synchronized (this) {
                mPlaybackPosition = pos;
            }
            mExecutor.submit(mSeekWorker);
        }
    }

    /**
     * Pauses only while playing and while the states controller allows a pause. Errors are logged,
     * not thrown, because this runs on the executor thread.
     */
    protected final Runnable mPauseWorker = new Runnable() {
        @Override
        public void run() {
            LogTv.d(this, "m_pauseWorker.run() " , isPlaying(),",", mStatesController.isReadyForPause());
            try {
                if (isPlaying() && mStatesController.isReadyForPause()) {
                    pause();
                }
            } catch (Throwable ex) {
                LogTv.e(this, ex);
            }
        }
    };

    /**
     * The flag is set after start, because start clears it. It is also set when start returns
     * quietly because the player isn't prepared.
     */
    protected final Runnable mStartPauseWorker = new Runnable() {
        @Override
        public void run() {
            LogTv.d(this, "m_startPauseWorker.run() ");

            try {
                start();
                mDelayedPause = true;
            } catch (Throwable ex) {
                LogTv.e(this, ex);
            }
        }
    };

    private static final int RESUME_TIMEOUT = 250;
    protected final Runnable mResumeWorker = new Runnable() {
        @Override
        public void run() {
            LogTv.d(this, "m_resumeWorker.run() streamNotStarted:", mStatesController.streamNotStarted(), ", isStreamPaused:" + mStatesController.isStreamPaused());
            try {
                // Starts only when the states controller says the stream hasn't started or is
                // paused, so a stream that is already playing is left alone.
                if (mStatesController.streamNotStarted() || mStatesController.isStreamPaused()) {
                    start();
                }
            } catch (Throwable ex) {
                LogTv.e(this, ex);
            }
        }
    };

    protected final Runnable mSeekWorker = new Runnable() {
        @Override
        public void run() {
            LogTv.d(this, "m_seekWorker.run() called, m_seekTo = ", mPlaybackPosition);
            try {
                // The position is read once, so the seek and the compare below use the same value.
                final int pos = mPlaybackPosition;
                if (pos != -1) {
                    seekTo(pos);
                    synchronized (TalneMexMediaPlayer.this) {
                        // Clearing only an unchanged value keeps a newer position that seekToAsync
                        // stored while seekTo was running, so that the next queued run still seeks
                        // to it.
                        if (mPlaybackPosition == pos) {
                            mPlaybackPosition = -1;
                        }
                    }
                }
            } catch (Throwable ex) {
                LogTv.e(this, ex);
            }
        }
    };

    /**
     * Rebuilds the inner player from mDataSource. A failure releasing the old one is only logged,
     * so rebuilding still goes ahead.
     */
    protected void recreateMediaPlayer() {
        LogTv.d(this, "recreateMediaPlayer");
        // Release current player
        try {
            if (mPlayerImpl != null) {
                mPlayerImpl.reset();
                mPlayerImpl.release();
                mPlayerImpl = null;
            }
        } catch (Exception ex) {
            LogTv.e(this, ex);
        }

        if (mDataSource != null) {
            try {
                // The pending playback position becomes the start position that preparePlayer's
                // setDataSource() hands to listeners with the source.
                mSeekTo = mPlaybackPosition;

                LogTv.d(this, "create new and prepare! seek to position: ", mSeekTo);

                mPlayerImpl = createNewPlayer(mDataSource);
                prepareAsync();

            } catch (IllegalStateException | IOException ex) {
                LogTv.e(this, ex);

                // A failure goes to the client's error listener with code -1010. If that listener
                // is missing or doesn't handle it, the client hears completion instead. The player
                // passed may be null, because a failed prepareAsync has already released it.
                if ((mErrorListener == null || !mErrorListener.onError(mPlayerImpl, -1010, 0))
                        && mCompletionListener != null) {
                    mCompletionListener.onCompletion(mPlayerImpl);
                }
            }
        }
    }

    /**
     * Always builds the platform-backed player; the url argument is not read here.
     */
    protected IMediaPlayer createNewPlayer(String url) throws IOException {
        IMediaPlayer player = new AndroidMediaPlayer();
        preparePlayer(player);
        return player;
    }

    protected void preparePlayer(IMediaPlayer player) throws IOException {
        // This object takes every callback, so each event passes through the collector before any
        // client listener.
        player.setOnVideoSizeChangedListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnTimedTextListener(this);
        // Only settings that were actually made are replayed onto the new player, so the player's
        // own defaults stay for the rest.
        if (mSurface != null) {
            player.setSurface(mSurface);
        }
        if (mSurfaceView != null) {
            player.setSurfaceView(mSurfaceView);
        }
        if (mSurfaceHolder != null) {
            player.setDisplay(mSurfaceHolder);
        }
        if (mLeftVolume >= 0) {
            player.setVolume(mLeftVolume, mRightVolume);
        }
        if (mAudioType >= 0) {
            player.setAudioStreamType(mAudioType);
        }
        if (mScalingMode >= 0) {
            player.setVideoScalingMode(mScalingMode);
        }
        if (mLooping >= 0) {
            player.setLooping(mLooping > 0);
        }
        if (mScreenOn >= 0) {
            player.setScreenOnWhilePlaying(mScreenOn > 0 ? true : false);
        }
        player.setLicenceServer(mLicenceServerUrl);
        // mPlayerImpl must be set before setDataSource(), which binds the source through it.
        mPlayerImpl = player;

        // A fresh params bundle is built for each new player.
        mParams = new Bundle();
        mParams.putBoolean("is_native", PlayerUtils.isNative(this));
        setDataSource();
    }

    /**
     * Binds mDataSource to mPlayerImpl, which must already exist. Before that it clears pending
     * size deliveries and tells listeners the source and start position.
     */
    protected void setDataSource() throws IOException {
        if (mVideoSizeChanged == null) {
            mVideoSizeChanged = new DelayedActionController(0, 2, TimeUnit.SECONDS);
        } else {
            mVideoSizeChanged.clearTasks();
        }
        mListeners.onSetDataSource(mDataSource, mSeekTo);
        if (mDataSource != null) {
            String scheme = Util.getUriScheme(mDataSource);
            if (!TextUtils.isEmpty(scheme) && scheme.contentEquals("file")) {
                // A leading "file:" is stripped, so "file:/a/b.ts" opens "/a/b.ts", while a path
                // without that prefix is used as it is.
                int index = mDataSource.indexOf(FILE_SCHEME);
                String file;
                if (index == 0) {
                    file = mDataSource.substring(index + FILE_SCHEME.length());
                } else {
                    file = mDataSource;
                }
                RandomAccessFile raf = null;
                try {
                    raf = new RandomAccessFile(file, "r");
                    mPlayerImpl.setDataSource(raf.getFD());
                    // A successful bind returns here, which leaves mSeekTo unchanged for file
                    // sources.
                    return;
                } catch (Throwable th) {
                    // the file could not be opened or played, it is removed below
                } finally {
                    if (raf != null) {
                        FileUtil.closeSilent(raf);
                    }
                }
                // A file that can't be opened or bound is deleted and reported as an IOException.
                new File(file).delete();
                throw new IOException();
            }
            mPlayerImpl.setDataSource(mDataSource);
            mSeekTo = -1;
        }
    }

    public void setDrmType(int drmType) {
        mDrmType = drmType;
    }

    /**
     * The language arguments are not used. The position becomes mSeekTo, so listeners hear it when
     * the source is bound.
     */
    public void setDataSourceAndSelect(String url, int positionMs, String language,
                                       String subtitlesLanguage) throws IOException {
        mDataSource = url;
        readVariants(url);
        mSeekTo = positionMs;
        if (mPlayerImpl != null) {
            setDataSource();
        }
    }

    /**
     * The platform player has no audio post-processing: no info, and nothing to switch.
     */
    public IMediaPlayerSettings.Info getAudioPostprocessInfo() {
        return null;
    }

    public void changeAudioPostprocess(Runnable onChanged) {
    }

    /**
     * The video qualities of an HLS source: the automatic one (the master playlist, where the
     * platform player chooses), then each variant its master playlist lists. The one playing is
     * marked playback.
     */
    public PlayerTrackInfo[] getTracks() {
        // Before the master playlist has been read, or for a non-HLS source, this is empty. The
        // last argument is the index in the variant list, where 0 is the master.
        final List<Variant> variants = mVariants;
        final PlayerTrackInfo[] tracks = new PlayerTrackInfo[variants.size()];
        for (int i = 0; i < tracks.length; i++) {
            final Variant variant = variants.get(i);
            // The playing track is the one whose URL equals mDataSource, so after selectBandwidth
            // switches to a variant, that variant is the one marked.
            tracks[i] = new PlayerTrackInfo(PlayerTrackInfo.MEDIA_TRACK_TYPE_VIDEO, variant.url.equals(mDataSource),
                    variant.bandwidth, null, null, variant.width, variant.height, 0, i);
        }
        return tracks;
    }

    /**
     * Requiring ':' or ',' before the name keeps AVERAGE-BANDWIDTH from matching. For example,
     * "#EXT-X-STREAM-INF:AVERAGE-BANDWIDTH=900,BANDWIDTH=1200,RESOLUTION=1280x720" gives 1200 and
     * 1280 by 720.
     */
    private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("[:,]RESOLUTION=(\\d+)x(\\d+)");

    private static final class Variant {
        final String url;
        final int bandwidth;
        final int width;
        final int height;

        Variant(String url, int bandwidth, int width, int height) {
            this.url = url;
            this.bandwidth = bandwidth;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * The list is replaced as a whole rather than changed in place, so readers on other threads
     * see either the old list or the new one.
     */
    private volatile List<Variant> mVariants = new ArrayList<>();

    /**
     * Reads an HLS source's master playlist off the caller's thread; once its variants are known,
     * listeners hear MEDIA_INFO_BANDWIDTH_PLAYBACK and read them through getTracks.
     */
    private void readVariants(final String url) {
        // The list is emptied first, so the variants of an old source never show for a new one,
        // HLS or not.
        mVariants = new ArrayList<>();
        if (!PlayerUtils.isHLSSource(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Variant> variants = new ArrayList<>();
                // The first entry is the master playlist itself, with bandwidth and size 0.
                variants.add(new Variant(url, 0, 0, 0));
                try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"))) {
                    String info = null;
                    for (String line; (line = in.readLine()) != null; ) {
                        line = line.trim();
                        // A stream-info tag is held until the next line that is neither blank nor
                        // a tag, which is its URI. That URI is resolved against the master URL, so
                        // relative paths work.
                        if (line.startsWith("#EXT-X-STREAM-INF:")) {
                            info = line;
                        } else if (info != null && !line.isEmpty() && !line.startsWith("#")) {
                            final Matcher bandwidth = BANDWIDTH.matcher(info);
                            final Matcher resolution = RESOLUTION.matcher(info);
                            final boolean sized = resolution.find();
                            // A number too big for an int throws in parseInt, and the catch below
                            // then drops the whole read.
                            variants.add(new Variant(new URL(new URL(url), line).toString(),
                                    bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : 0,
                                    sized ? Integer.parseInt(resolution.group(1)) : 0,
                                    sized ? Integer.parseInt(resolution.group(2)) : 0));
                            info = null;
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    LogTv.e(this, e);
                    return;
                }
                // Fewer than two entries means only the master was found, so nothing is published.
                if (variants.size() < 2) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Publishing happens on the main thread, and only if the source hasn't
                        // changed in the meantime. The info passes through updateQOS too, which
                        // sets the stream bandwidth to 0 and notifies QOS listeners.
                        if (url.equals(mDataSource)) {
                            mVariants = variants;
                            if (mPlayerImpl != null) {
                                onInfo(mPlayerImpl, MEDIA_INFO_BANDWIDTH_PLAYBACK, 0);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    public void selectLanguage(String type) {
    }

    public void selectLanguage(String language, String type) {
    }

    /**
     * Plays the quality of that bandwidth (0: the automatic one) from where playback is. The limit
     * caps the platform player's own choice, which it can't be told.
     */
    public void selectBandwidth(int bandwidth, int limit) {
        // The first variant with that bandwidth wins, so 0 picks the master ahead of any variant
        // that lists no bandwidth. Nothing happens when the match is already playing or when
        // nothing matches. The variant list survives the switch, because recreateMediaPlayer
        // doesn't read variants again.
        for (Variant variant : mVariants) {
            if (variant.bandwidth == bandwidth && !variant.url.equals(mDataSource)) {
                // For example, with the master playing at 30000 ms, selecting 1200 stores 30000
                // and then rebuilds the player from the variant's URL, starting at that position.
                mPlaybackPosition = getCurrentPosition();
                mDataSource = variant.url;
                recreateMediaPlayer();
                return;
            }
        }
    }

    /**
     * Surface sizing and preview mode need nothing from this player.
     */
    public void setSurfaceSize(int width, int height) {
    }

    public void onSurfaceChanged() {
    }

    public void onSurfaceChangePrepare() {
    }

    public void setPreviewMode() {
    }

    public interface OnSourcePreparedListener {
        void onSourcePrepared();
    }

    public int getBufferingTimeSecPerHour() {
        // The platform player reports a fixed 3600.
        return 3600;
    }

    public void prepareSourceAsync() {
    }

    public PlayerTrackInfo[] getSourceTracks(String type, String id) {
        // Returns an empty array rather than null, so callers can loop without a check.
        return new PlayerTrackInfo[0];
    }
    public void saveSourceToStorage(int trackIndex) {
    }

    public String getContentAuthoritySystemId() {
        return null;
    }

    public void setSourceOnPreparedListener(OnSourcePreparedListener listener) {
        // The listener is only stored here.
        mSourcePreparedListener = listener;
    }

    private static final String FILE_SCHEME = "file:";
    protected static final String HTTP = "http";

    /**
     * Each step has its own guard, so a failure in stop or reset still lets release run. stop and
     * reset also notify the collector. After this, the next prepare creates a new player.
     */
    private void releasePlayer() {
        if ( mPlayerImpl != null ) {
            try {
                if ( isPlaying() ) {
                    stop();
                }
            } catch (Throwable th) {

            }

            try {
                reset();
            } catch (Throwable th) {

            }

            try {
                mPlayerImpl.release();
            } catch (Throwable th){

            }

            mPlayerImpl = null;
        }
    }

    protected OnSourcePreparedListener mSourcePreparedListener;
}
