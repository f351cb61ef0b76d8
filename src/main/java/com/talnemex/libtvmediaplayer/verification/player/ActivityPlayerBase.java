/*
 * Plays a test video stream. It creates a media player through the application object, binds it to
 * a surface adapter and starts playback once the surface exists. onCreate sets up the player and
 * surface. surfaceCreated calls startPlayback, which calls startStream to reset the player, set
 * the source and call prepareAsync. onPrepared then starts playback, reads the duration and adds
 * VOD controls when that duration is positive. mLastUrl is the shared playback target;
 * releasePlayer clears it, so callers that must replay save and restore it around the release.
 * Gesture callbacks change stream volume, window brightness and system UI visibility, each level
 * bounded to 0..1.
 */
package com.talnemex.libtvmediaplayer.verification.player;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.baselib.app.BaseSupportActivity;
import com.talnemex.libtvmediaplayer.R;
import com.talnemex.libtvmediaplayer.TalneMexMediaPlayerNative;
import com.talnemex.tv.fragments.TvSystemUiVisibilityController;
import com.talnemex.tv.fragments.VodControls;
import com.talnemex.tv.player.IMediaPlayer;
import com.talnemex.tv.player.PlayerBandwidthCollector;
import com.talnemex.tv.player.PlayerNotification;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.tv.player.TalneMexMediaPlayer;
import com.talnemex.tv.player.SurfaceAdapter;
import com.talnemex.tv.player.SurfaceAdapterAbstract;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PlayerPreferenceViewHolder;

/**
 * Base activity to play a test video stream
 */
public class ActivityPlayerBase extends BaseSupportActivity implements SurfaceHolder.Callback,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener,
        VodControls.OnVodControlsListener, TvSystemUiVisibilityController.OnTvSystemUiVisibilityChangeListener,
        TvSystemUiVisibilityController.OnVolumeChangeListener, TvSystemUiVisibilityController.OnBrightnessChangeListener {

    private static final String TAG = "ActivityPlayerBase";
    private static final String FR_TAG_GESTURES = "player_gestures";
    private static final String FR_TAG_CONTROLS = "player_controls";

    /**
     * Created lazily by initPlayer; set back to null only when release() returns without throwing.
     */
    private TalneMexMediaPlayer mMediaPlayer = null;
    /**
     * Built on the first onPrepared and kept for later preparations.
     */
    private PlayerBandwidthCollector mBandwidthCollector = null;
    private FrameLayout mSurfaceFrame = null;
    /**
     * Set by resetDiedPlayer before an error-driven release; startPlayback then calls initPlayer,
     * which clears it again.
     */
    private boolean mIsDied = false;
    /**
     * Start position handed to setDataSourceAndSelect: -1 until onError stores the error's extra
     * value here, so a reset player resumes from that point.
     */
    private int mPlaybackPosition = -1;
    /**
     * Filled in onPrepared, or in onVideoSizeChanged while still 0 or less; a positive value
     * enables the VOD controls and the buffering calculation.
     */
    private int mDuration = 0;
    /**
     * Set from an ACTION_VIEW intent, from setDataSource or from startStream; releasePlayer sets
     * it to null.
     */
    private String mLastUrl = "";
    private SurfaceAdapterAbstract mSurface;
    private PlayerPreferenceViewHolder mPreferenceView;
    private PlayerNotification mNotification;
    /**
     * Last bandwidth reported through onInfo, shown with the buffering notice; 0 until a report
     * arrives.
     */
    private int mNetworkBandwidth = 0;

    public SurfaceAdapterAbstract getSurface(){
        return mSurface;
    }

    public void log(String msg) {
        Log.i(TAG, msg);
    }

    @Override
    protected void addUiFragments(FragmentManager fragmentManager) {
        // Only the gestures fragment is added here; the VOD controls are added in onPrepared once
        // a duration is known.
        setContainerFragment(TvSystemUiVisibilityController.newInstance(), FR_TAG_GESTURES, R.id.player_gestures);
    }

    @Override
    protected void addNoUiFragments(FragmentManager fragmentManager) {

    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_player_testing);
        // Without a FrameLayout at getContainerId, onCreate returns here and the player, surface
        // adapter, preference view and notification all stay null.
        mSurfaceFrame = (FrameLayout) findViewById(getContainerId());
        if (mSurfaceFrame == null) {
            LogTv.w(TAG, "Empty surface!");
            return;
        }

        Intent i = getIntent();
        // Only an ACTION_VIEW intent with data supplies the URL; otherwise mLastUrl stays empty
        // and startPlayback does nothing until setDataSource is called.
        if (null != i && TextUtils.equals(i.getAction(), Intent.ACTION_VIEW)) {
            Uri uri = i.getData();
            if (null != uri)
                mLastUrl = uri.toString();
        }

        PlayerUtils.setPlayerInfo(1);

        dumpDeviceInfo();

        // Creates the player now; playback itself waits for surfaceCreated.
        initPlayer();

        ViewGroup.LayoutParams lp = mSurfaceFrame.getLayoutParams();
        // Landscape gives the frame the full display height and portrait gives it half, e.g. 1920
        // becomes 960; any other orientation keeps the layout height.
        int displayOrientation=getResources().getConfiguration().orientation;
        if(displayOrientation == Configuration.ORIENTATION_LANDSCAPE){
            lp.height = getWindowManager().getDefaultDisplay().getHeight();
        } else if(displayOrientation == Configuration.ORIENTATION_PORTRAIT){
            lp.height = getWindowManager().getDefaultDisplay().getHeight()/2;
        }

        mSurfaceFrame.setLayoutParams(lp);

        // The surface adapter is made once, passing the activity, which implements
        // SurfaceHolder.Callback.
        if (mSurface == null) {
            mSurface = SurfaceAdapter.init(findViewById(R.id.ActivityPlayerSurfaceView), this);
        }
        mPreferenceView = new PlayerPreferenceViewHolder(findViewById(R.id.player_preference));
        mNotification = new PlayerNotification(findViewById(R.id.player_audio_only), findViewById(R.id.player_buffering));
    }

    /**
     * Returns true only when a player exists, the URL is non-empty and no call throws beyond the
     * ignored IllegalStateExceptions. Any other throwable releases the player and returns false.
     */
    private Boolean startStream(String url) {
        mLastUrl = url;
        Log.v(TAG, "startStream url:" + url + " player: " + mMediaPlayer);

        Boolean res = false;

        if (null != mMediaPlayer && !TextUtils.isEmpty(mLastUrl)) {
            try {
                // Stop and reset return the player to idle before a new source is set; an
                // IllegalStateException from either is ignored because the player may be in a
                // state where that call is not allowed.
                if (mMediaPlayer.isPlaying()) {
                    try {
                        mMediaPlayer.stop();
                    } catch (IllegalStateException e) {
                        // Just ignored.
                    }
                }
                try {
                    mMediaPlayer.reset();
                } catch (java.lang.IllegalStateException e) {
                    // Just ignored and ready to use
                }
                if (url != null) {
                    mLastUrl = url;
                    // mPlaybackPosition is -1 on a fresh start or the position saved by onError
                    // after a reset.
                    mMediaPlayer.setDataSourceAndSelect(mLastUrl, mPlaybackPosition, null, null);
                }
                // Preparation is asynchronous: playback begins only in onPrepared.
                mMediaPlayer.prepareAsync();
            } catch (Throwable e) {
                LogTv.e(this, e);
                releasePlayer(true);
                return false;
            }
            res = true;
        }

        return res;
    }

    /**
     * -1 when there is no player.
     */
    public int getCurrentPosition() {
        return (null != mMediaPlayer ? mMediaPlayer.getCurrentPosition() : -1);
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDataSource(String url) {
        mLastUrl = url;
    }
    
    /**
     * Does nothing while mLastUrl is null or empty. It recreates the player if it was marked dead
     * or released, reattaches the surface and starts the stream; any throwable is logged and
     * swallowed.
     */
    protected void startPlayback() {
        Log.i(TAG, "startPlayback on " + mLastUrl);
        if (!TextUtils.isEmpty(mLastUrl)) {
            try {
                if (mIsDied || mMediaPlayer == null) {
                    initPlayer();
                }

                if (mSurface != null) {
                    mSurface.setToPlayer(mMediaPlayer);
                }
                startStream(mLastUrl);
            } catch (Throwable e) {
                LogTv.e(this, e);
            }
        }
    }

    /**
     * Subclasses may return another id; onCreate looks up the surface frame with it.
     */
    protected int getContainerId() {
        return R.id.ActivityPlayerFrame;
    }

    /**
     * Each step has its own try so that a failing stop or reset still lets release run. false asks
     * the surface adapter to recreate its surface for a later restart; true is used when the
     * surface is gone or the activity is ending.
     */
    public void releasePlayer(boolean removedSurface) {
        Log.i(TAG, "releasePlayer start");
        if (null != mMediaPlayer) {
            try {
                if (mMediaPlayer.isPlaying())
                    mMediaPlayer.stop();
            } catch (Throwable e) {
            }

            try {
                mMediaPlayer.reset();
            } catch (Throwable e) {
            }

            try {
                mMediaPlayer.release();
                // Stays non-null if release() throws, so a later initPlayer reuses that instance.
                mMediaPlayer = null;
            } catch (Throwable e) {
            }
            if (!removedSurface) {
                mSurface.recreateSurface(this);
            }
        }
        // Cleared even when no player existed.
        mLastUrl = null;
        Log.i(TAG, "releasePlayer end");
    }

    /**
     * Writes the Build properties to the info log, one per line, each time onCreate runs.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void dumpDeviceInfo() {
        log("\n***************** DEVICE INFO ************\n\n");
        log("===================================");
        log("===================================");
        log("MANUFACTURER: " + Build.MANUFACTURER);
        log("MODEL: " + Build.MODEL);
        log("BOARD: " + Build.BOARD);
        log("BOOTLOADER: " + Build.BOOTLOADER);
        log("BRAND: " + Build.BRAND);
        log("CPU_ABI: " + Build.CPU_ABI);
        log("CPU_ABI2: " + Build.CPU_ABI2);
        log("DEVICE: " + Build.DEVICE);
        log("DISPLAY: " + Build.DISPLAY);
        log("FINGERPRINT: " + Build.FINGERPRINT);
        log("HARDWARE: " + Build.HARDWARE);
        log("HOST: " + Build.HOST);
        log("ID: " + Build.ID);
        log("PRODUCT: " + Build.PRODUCT);
        log("RADIO: " + Build.RADIO);
        log("SERIAL: " + Build.SERIAL);
        log("TAGS: " + Build.TAGS);
        log("TIME: " + Build.TIME);
        log("TYPE: " + Build.TYPE);
        log("USER: " + Build.USER);
        log("Build.VERSION.CODENAME: " + Build.VERSION.CODENAME);
        log("Build.VERSION.INCREMENTAL: " + Build.VERSION.INCREMENTAL);
        log("Build.VERSION.RELEASE: " + Build.VERSION.RELEASE);
        log("Build.VERSION.SDK: " + Build.VERSION.SDK);
        log("Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT + "\n");
    }

    /**
     * Repeated calls reuse the current player; only the died flag is reset.
     */
    private void initPlayer() {
        Log.v(TAG, "initPlayer");
        mIsDied = false;
        if (mMediaPlayer == null) {
            mMediaPlayer = createMediaPlayer();
        }
    }

    private TalneMexMediaPlayer createMediaPlayer() {
        Log.v(TAG, "createMediaPlayer");
        // The native player class is registered on the application before the application is asked
        // to create an instance.
        ApplicationBase.getInstance().setMediaPlayerClass(TalneMexMediaPlayerNative.class);
        TalneMexMediaPlayer player = ApplicationBase.getInstance().createMediaPlayer();

        // The activity is registered as the player's size, prepared, completion, seek, buffering,
        // error and info listener.
        player.setOnVideoSizeChangedListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);

        player.setLooping(false);
        return player;
    }

    /**
     * Runs on the UI thread. It marks the player dead, releases it with surface recreation and
     * restores the URL that releasePlayer cleared. A later startPlayback then builds a new player
     * and resumes from mPlaybackPosition.
     */
    private void resetDiedPlayer() {
        log("resetPlayer...");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mMediaPlayer) {
                    mIsDied = true;
                    String url = mLastUrl;
                    ActivityPlayerBase.this.releasePlayer(false);
                    mLastUrl = url;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        log("onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        log("onResume");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        log("onDestroy");
        // Released with true because no surface recreation is wanted, then the surface adapter is
        // destroyed.
        releasePlayer(true);
        if(mSurface != null)
            mSurface.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        log("onBackPressed");
        // Released before super so playback stops before the activity finishes.
        releasePlayer(true);
        super.onBackPressed();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        log("surfaceCreated");
        // Playback starts only once a surface exists.
        startPlayback();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        log("surfaceChanged (" + w + "," + h + ") " + format + " h " + holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The URL is saved across the release so the next surfaceCreated restarts the same stream.
        String url = mLastUrl;
        releasePlayer(true);
        mLastUrl = url;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Logs partial buffering only; 100 is skipped.
        if (percent < 100) {
            log("onBufferingUpdate buffred: " + percent + " %...");
        }

    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        log("onCompletion");
    }

    /**
     * Buffering shows the low connection notice with the last measured bandwidth.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Each bandwidth report overwrites the stored value, and buffering start shows that value,
        // which is 0 if no report has come yet. The method returns false for every event.
        if (what == TalneMexMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH) {
            mNetworkBandwidth = extra;
        } else if (what == TalneMexMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mNotification.show(mNetworkBandwidth);
        } else if (what == TalneMexMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mNotification.hide();
        }
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, final int extra) {
        log("onError " + what + "\n");
        // The listed codes fall into two groups. The first releases the player outright; the
        // second stores extra as the resume position and resets the player. Other codes are only
        // logged, and false is always returned.
        switch (what) {
            // DRM errors
            case -2003:
            case -2002:
            case -2001:
                log("DRM error=" + what);
                releasePlayer(true);
                break;
            case 100:
            case -1004:
                log("Reset player by ERROR event=" + what);
                // extra becomes the position passed to setDataSourceAndSelect on restart.
                mPlaybackPosition = extra;
                resetDiedPlayer();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        log("onSeekComplete");
        // The controls fragment exists only if onPrepared saw a positive duration; otherwise
        // nothing is forwarded.
        VodControls controls = findFragmentByTag(FR_TAG_CONTROLS, VodControls.class);
        if (controls != null) {
            controls.onSeekComplete();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int w, int h) {
        log("onVideoSizeChanged: " + w + " h " + h);
        // Fallback for when the duration was not yet known at preparation.
        if (mMediaPlayer != null && mDuration <= 0)
            mDuration = mMediaPlayer.getDuration();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        log("onPrepared");
        if (mMediaPlayer != null) {
            // Playback starts as soon as preparation completes.
            mMediaPlayer.start();
            if (mMediaPlayer.getPlayerType() >= 1) {
            }
            mDuration = mMediaPlayer.getDuration();
            mNotification.setPlayer(mMediaPlayer, mMediaPlayer.getTracks());
            if (mBandwidthCollector == null) {
                // The collector is tied to the first prepared player instance and is not rebuilt
                // for later players.
                mBandwidthCollector = new PlayerBandwidthCollector(this, R.id.player_bandwidth_info, mMediaPlayer);
            }
            // A zero or negative duration adds no VOD controls.
            if (mDuration > 0) {
                setContainerFragment(VodControls.newInstance(mMediaPlayer, null), FR_TAG_CONTROLS, R.id.player_controls);
            }
        }
    }

    /**
     * Play, pause and seek are sent asynchronously and ignored when no player exists.
     */
    @Override
    public void onVodPlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.resumeAsync();
        }
    }

    @Override
    public void onVodPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pauseAsync();
        }
    }

    @Override
    public void onSeekTo(int msec) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekToAsync(msec);
        }
    }

    @Override
    public int getVodDuration() {
        // Same cached value as getDuration.
        return mDuration;
    }

    /**
     * Milliseconds buffered ahead of the position.
     */
    @Override
    public int getCurrentBuffering() {
        if (mMediaPlayer == null) {
            return 0;
        }
        // The buffered end is the buffer percentage of the duration: 40 % of 600000 ms is 240000;
        // at position 180000 the result is 60000. Negative results become 0.
        return Math.max(0, mMediaPlayer.getBufferPercentage() * mDuration / 100 - mMediaPlayer.getCurrentPosition());
    }

    @Override
    public boolean isComplete() {
        return mMediaPlayer != null && mMediaPlayer.isComplete();
    }

    @Override
    public boolean isFullscreen() {
        // True while the decor view carries the fullscreen flag.
        return (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }

    /**
     * Full screen hides the controls with the system bars; visible shows them again.
     */
    @Override
    public void onTvSystemUiVisibilityChange(int visibility) {
        // Applies the flags to the decor view, then hides the controls container while the
        // fullscreen flag is set.
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        findViewById(R.id.player_controls).setVisibility(
                (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The test player plays one stream: it has no channel list to show.
     */
    @Override
    public void showChannels() {
    }

    /**
     * change: the part of the whole range that a swipe adds (up) or takes (down).
     */
    @Override
    public boolean onVolumeChange(float change, boolean ignoreDelay) {
        // The current volume becomes a fraction, is shifted and bounded, then scaled back. With
        // max 15 and current 6 it is 0.4; a change of 0.1 gives 0.5 and round(7.5) = 8. Returns
        // true as handled.
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float level = clampLevel((float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / max + change);
        PlayerUtils.setAudioManagerVolume(audio, AudioManager.STREAM_MUSIC, Math.round(level * max));
        mPreferenceView.show(PlayerPreferenceViewHolder.PREFERENCE_VOLUME, level);
        return true;
    }

    /**
     * The window starts at the system brightness (taken as the middle of the range).
     */
    @Override
    public boolean onBrightnessChange(float change) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // A negative screenBrightness means the window follows the system setting, so 0.5 is the
        // base; -1 with a change of 0.2 becomes 0.7.
        float level = clampLevel((attributes.screenBrightness < 0 ? 0.5f : attributes.screenBrightness) + change);
        attributes.screenBrightness = level;
        getWindow().setAttributes(attributes);
        mPreferenceView.show(PlayerPreferenceViewHolder.PREFERENCE_BRIGHTNESS, level);
        return true;
    }

    /**
     * Bounds a level to 0..1, e.g. 1.3 becomes 1 and -0.2 becomes 0.
     */
    private static float clampLevel(float level) {
        return Math.max(0f, Math.min(1f, level));
    }
}
