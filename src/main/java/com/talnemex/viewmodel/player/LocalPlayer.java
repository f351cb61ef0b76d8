/*
 * Drives local playback of one content item on top of BaseLocalPlayer. It creates a media player
 * or takes one back from the HUD, reacts to player info and error codes by reloading the stream or
 * releasing, and hands a running player to the HUD on pause or on request. The flag
 * mNeedRestartStream ties onInfo, onError, playInternal, releaseInternal and checkPlayerRestart
 * together: while it is set, release is skipped, and a play while playing or paused resets the
 * data source on the same player. mPlayWhenResume and mHudWhenResume carry intent from onPause to
 * onResume, and the first also goes through saved instance state. A PlayerWatchListener is made
 * for each created player and unregistered from ConnectionManager when release completes.
 */
package com.talnemex.viewmodel.player;

import android.app.Activity;
import android.content.Intent;
import android.databinding.Bindable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.spb.tv.vote.PlayerWatchListener;
import com.talnemex.analytics.AnalyticsManager;
import com.talnemex.app.Page;
import com.talnemex.app.TvApplication;
import com.talnemex.heartbeat.HeartbeatService;
import com.talnemex.tv.player.IMediaPlayer;
import com.talnemex.tv.player.IMediaPlayerSettings;
import com.talnemex.tv.player.PlayerQOS;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.tv.player.TalneMexMediaPlayer;
import com.talnemex.tv.states.IMediaPlayerEventsListener;
import com.talnemex.utils.ConnectionManager;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.utils.ThreadUtils;
import com.talnemex.utils.hud.HudPlayer;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PlayerAnalyticsCreator;
import com.talnemex.utils.SuppressErrorSubscriber;
import com.talnemex.v3.entities.stream.StreamLoader;
import com.talnemex.v3.items.PlayableContent;
import com.talnemex.v3.items.StreamItem;
import com.talnemex.v3.presenter.PlaybackSettingsPresenter;
import com.talnemex.viewmodel.ContextDependentViewModel;
import com.talnemex.viewmodel.ViewModelContextDeprecated;
import com.talnemex.widgets.IImageBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Also receives QOS reports, saves its play-on-resume flag across instance state, and serves as
 * the sleep timer's callback.
 */
public final class LocalPlayer extends BaseLocalPlayer implements PlayerQOS.IMediaPlayerQOSListener, ContextDependentViewModel.StateSavable,
        SleepTimer.Callback {
    //~ Static fields/initializers ===================================================================================


    /**
     * internal player error for 401 error code
     */
    public static final int PLAYER_ERROR_HTTP_401 = -3401;

    /**
     * Bundle key under which mPlayWhenResume is saved and restored.
     */
    private static final String KEY_FORCE_START = "force_start";

    //~ Instance fields ==============================================================================================

    private final SleepTimer mSleepTimer;
    /**
     * Set when a HUD request arrives while not resumed; onResume then shows the HUD instead of
     * resuming playback.
     */
    private boolean mHudWhenResume;
    private boolean mHudAvailable = true;
    /**
     * Set by onPause if the player was playing or preparing, by showHUD, or by restored state;
     * onResume clears it before calling play().
     */
    private boolean mPlayWhenResume;
    private String mPlayingContentId;
    // stream has to be restarted on the current player instance
    private boolean mNeedRestartStream;
    private PlayerWatchListener mPlayerWatchListener;
    /**
     * Latest buffer length in ms, written by QOS reports and info code -1107 and set to 0 on seek.
     */
    private int mBufferingTimeMsec;
    private OverlayPermissionCallback mOverlayPermissionCallback;

    //~ Constructors =================================================================================================


    protected LocalPlayer(@NonNull ViewModelContextDeprecated context, PlayerController playerController) { //NOPMD
        super(context, playerController, new ScaleController(playerController.getOverlay()));
        // new Handler() binds to the looper of the constructing thread, so construction must
        // happen on a thread that has one.
        mSleepTimer = new SleepTimer(context, this, mPlayerController.getOverlay(), new Handler());
    }

    //~ Methods ======================================================================================================

    public boolean isHudAvailable() {
        return mHudAvailable;
    }

    public void setHudAvailable(final boolean hudAvailable) {
        mHudAvailable = hudAvailable;
    }

    public SleepTimer getSleepTimer() {
        return mSleepTimer;
    }

    /**
     * Id of content that certain time played, info may be not valid if player is in release state (after onPause or
     * choosing new content)
     *
     * @return content id that current player play or played
     */
    @Override
    public String getContentId() {
        return mPlayingContentId;
    }

    @Override
    public int getBufferingTime() {
        // Returns 0 while no player exists, so a value left over from a released player is not
        // reported.
        return getPlayer() == null ? 0 : mBufferingTimeMsec;
    }

    public void setOverlayPermissionCallback(OverlayPermissionCallback callback) {
        mOverlayPermissionCallback = callback;
    }

    /**
     * Sets the stream url again on the current player when a restart is pending.
     */
    protected void checkPlayerRestart() {
        final TalneMexMediaPlayer player = getPlayer();

        // The flag is cleared before setDataSource, so a failing call is only logged and is not
        // retried on the next play.
        if (mNeedRestartStream && player != null) {
            mNeedRestartStream = false;
            try {
                player.setDataSource(mPlayerController.getContent().getStreamUrl());
            } catch (Throwable ex) {
                LogTv.e(this, ex);
            }
        }
    }

    public boolean getHasAudioProcessing() {
        final TalneMexMediaPlayer player = getPlayer();

        if (player != null) {
            final IMediaPlayerSettings.Info info = player.getAudioPostprocessInfo();
            // One fixed content id forces the capability on whenever post-process info is present,
            // even if that info reports no post-processing.
            final boolean forceEnable = TextUtils.equals(mPlayingContentId, "47dcb897-d388-47cb-867c-19b82a5dbfd7"); // NOPMD

            return (info != null && (info.mHasPostprocess || forceEnable));
        }

        return false;
    }

    @Bindable
    public boolean getIsAudioProcessing() {
        final TalneMexMediaPlayer player = getPlayer();

        // Reports false whenever the player is not playing, regardless of the post-process
        // setting.
        if (player != null && player.isPlaying()) {
            final IMediaPlayerSettings.Info info = player.getAudioPostprocessInfo();
            return (info != null && info.mEnablePostprocess);
        }

        return false;
    }

    public void setAudioProcessing() {
        final TalneMexMediaPlayer player = getPlayer();

        if (player != null && player.isPlaying()) {
            // The runnable re-reads the player because it may have been released by then, and
            // builds a message from the processor name plus either a headphones hint when there is
            // no output or the new enabled/disabled state.
            player.changeAudioPostprocess(new Runnable() {
                @Override
                public void run() {
                    final TalneMexMediaPlayer player = getPlayer();

                    if (player == null) { //NOPMD
                        return; //NOPMD
                    }

                    final IMediaPlayerSettings.Info info = player.getAudioPostprocessInfo();

                    if (info != null) {
                        String message = info.mName + ' ';

                        if (!info.mHasOutput) {
                            message += getString(R.string.need_headphones);
                        } else {
                            message += (!info.mEnablePostprocess ? TvApplication.getInstance().getString(R.string.disabled) : getString(R.string.enabled));
                        }

                        // Lets data binding refresh views bound to getIsAudioProcessing.
                        notifyPropertyChanged(BR.isAudioProcessing);
                        mPlayerController.getOverlay().setMessage(message);
                    }
                }
            });
        }
    }

    public void showHudAfterPermission() {
        FragmentActivity activity = getContext().getActivity();
        // On API 23 and up without draw-over-apps permission, the callback is asked to obtain it
        // and the flow continues in onOverlayPermissionGranted; with no callback or on older
        // versions it goes straight to the HUD permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity) &&
                mOverlayPermissionCallback != null) {
            mOverlayPermissionCallback.requestOverlayPermission();
        } else {
            requestHudPermissionsIfNeeded();
        }
    }

    public void requestHudPermissionsIfNeeded() {
        // The HUD is shown whatever Boolean value the permission request delivers.
        HudPlayer.requestHudPermissionsIfNeeded(getContext().getActivity()).subscribe(new SuppressErrorSubscriber<Boolean>() {
            @Override
            public void call(final Boolean isGranted) {
                showHUD();
            }
        });
    }

    public void onOverlayPermissionGranted() {
        // Runs the HUD permission request on the UI thread one second after overlay permission is
        // granted.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {

                requestHudPermissionsIfNeeded();
            }
        }, TimeUnit.MILLISECONDS, 1000);
    }

    public void showHUD() {
        // Default: the HUD gets a resume-playback intent and a visible timeline.
        showHUD(false, true);
    }

    public void showHUD(boolean skipActionCall, boolean timeLineVisible) {
        // Not resumed: only the request is remembered, and onResume calls showHUD() with defaults,
        // so the flags passed here are dropped.
        if (!isResumed()) {
            mHudWhenResume = true;
            return;
        }

        mHudWhenResume = false;

        final PlayerContentWrapper content = mPlayerController.getContent();

        if (!content.hasStream()) {
            // do not show HUD if stream not found
            return;
        }

        LogTv.d(this, "showHUD");

        try {
            final VideoTimeline timeline = mPlayerController.getVideoTimeline();
            timeline.update();

            final IImageBase imageBase = content.getLogo();
            String picture = null;

            if (imageBase != null) {
                picture = imageBase.getImageUrl();
            }

            final Activity activity = getContext().getActivity();
            Intent intent = null;

            // The intent targets the current activity's component with RESUME_PLAYBACK; with
            // skipActionCall it stays null.
            if (!skipActionCall) {
                intent = new Intent();
                intent.setAction(Page.RESUME_PLAYBACK);
                intent.setComponent(activity.getIntent().getComponent());
            }

            // Set before the player is handed off, so the next onResume restarts local playback
            // through play().
            mPlayWhenResume = true;

            final StreamItem stream = content.getStream();

            // Fresh analytics and heartbeat listeners are built for the HUD; either is left out
            // when its factory returns null.
            final ArrayList<IMediaPlayerEventsListener> listeners = new ArrayList<>();

            final IMediaPlayerEventsListener analytics = createAnalytics(stream, content.getPlayableContent());
            final IMediaPlayerEventsListener heartbeat = createHeartbeatService(stream);

            if (analytics != null) {
                listeners.add(analytics);
            }
            if (heartbeat != null) {
                listeners.add(heartbeat);
            }

            // The player detached by unbindPlayer() goes to the HUD together with the duration and
            // position read from the timeline that was just updated.
            HudPlayer.getInstance()
                    .showHUD(
                            activity,
                            intent,
                            unbindPlayer(),
                            content.getStreamUrl(),
                            content.getId(),
                            timeline.getDuration(),
                            timeline.getCurrentPosition(),
                            picture,
                            timeLineVisible,
                            listeners);
        } catch (final Throwable ex) {
            //safe
            LogTv.e(this, ex);
        }
    }

    @Override
    public void onPause() {
        // if we are in action of playing or in preparing state
        if (!mPlayWhenResume) {
            // Only raised here, never cleared, so a flag already set by showHUD survives.
            mPlayWhenResume = getState().isPlaying() || getState().isPreparing();
        }

        // Audio-only playback goes to the HUD without a resume intent or timeline; otherwise a
        // playing video moves to the HUD only when the background_playing preference is on.
        if (getPlayer() != null
                && mPlayerController.getPlaybackSettings().getPresenter().isAudioPlaying()) {
            showHUD(true, false);
        } else if (getPlayer() != null && getState().isPlaying()
                && PreferenceUtil.getBool("background_playing", false)) {
            showHUD(false, false);
        }
        // Cleared so that if the base pause releases the player, releaseInternal does not skip it
        // because of a pending restart.
        mNeedRestartStream = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A deferred HUD request takes precedence over auto-play, and showHUD keeps
        // mPlayWhenResume set.
        if (mHudWhenResume) {
            showHUD();
        } else if (mPlayWhenResume) {
            mPlayWhenResume = false;
            play();
        }
    }

    @Override
    protected void onReleaseCompleted() {
        // Track lists and the watch listener belong to the released player, so both are dropped
        // before the base completion handling.
        mPlayerController.getPlaybackSettings().getPresenter().cleanTracks();
        cleanPlayerWatchListener();
        super.onReleaseCompleted();
    }

    @Override
    public void releaseByUser() {
        if (mPlayerWatchListener != null) {
            // Tells the watch listener that the user stopped playback before the base release
            // runs.
            mPlayerWatchListener.handleStoppedByUser();
        }
        super.releaseByUser();
    }

    @Override
    protected void onPlayerPreparedInternal() {
        // Registers this object as QOS listener and pushes the player's track list to the playback
        // settings presenter before base handling.
        getPlayer().setOnQOSListener(this);
        ((PlaybackSettingsPresenter) mPlayerController.getPlaybackSettings().getPresenter()).setPlayerTracks(Arrays.asList(getPlayer().getTracks()));
        super.onPlayerPreparedInternal();
    }

    // MediaPlayer wrapper API >>>
    @Override
    public boolean onInfo(final IMediaPlayer mp, final int what,
                          int extra) {
        // player prepared
        if (-1110 == what) {
            // Also resets the retry counter that onError checks through isTooMuchPlayContentTimes.
            onPlayerPreparedInternal();
            mPlayerController.getContent().resetTryToPlayContentTimes();
        } else if (-1101 == what) {
            // tracks changed
            if (getPlayer() != null) {
                ((PlaybackSettingsPresenter) mPlayerController.getPlaybackSettings().getPresenter()).setPlayerTracks(Arrays.asList(getPlayer().getTracks()));
            }
        } else if (what == -1105) {
            // Passes extra to the settings presenter as the buffering value.
            mPlayerController.getPlaybackSettings().getPresenter().updateBuffering(extra);
        } else if (what == -1400) {
            // stream has to be reloaded and restarted
            mNeedRestartStream = true;
            // Clears cached stream data so loadStream fetches afresh; with the flag set, the next
            // play while playing or paused reuses this player through checkPlayerRestart and its
            // release is skipped.
            StreamLoader.Companion.clearCache();
            mPlayerController.getContent().loadStream(isRemote());
        } else if (-1107 == what) {
            // Stores extra as the buffering time in ms.
            mBufferingTimeMsec = extra;
        }

        // Base handling runs for every code, including the ones handled above.
        return super.onInfo(mp, what, extra);
    }

    @Override
    public boolean onError(final IMediaPlayer mp, final int what,
                           int extra) {
        LogTv.d(this, "onError ", what, extra, PLAYER_ERROR_HTTP_401, mPlayerController.getContent().isTooMuchPlayContentTimes());

        // Retries only for -1004, -2003 and the internal 401 code, and only while the retry limit
        // is not reached, by reloading the stream from a cleared cache; any other code, or too
        // many tries, leads to release and a counter reset.
        if (!mPlayerController.getContent().isTooMuchPlayContentTimes() && (what == -1004 || what == -2003 || what == PLAYER_ERROR_HTTP_401)) {
            if (what == -1004) {
                // show message to the user that we have unable load stream because of network conditions
                mPlayerController.getOverlay().setMessage(getString(R.string.spbtvmp_drm_offline_error), 2000L);
            }
            StreamLoader.Companion.clearCache();
            mPlayerController.getContent().loadStream(isRemote());
        } else {
            // Cleared first so releaseInternal actually releases.
            mNeedRestartStream = false;
            release();
            mPlayerController.getContent().resetTryToPlayContentTimes();
        }
        // The error is always reported as handled.
        return true;
    }
    // <<< MediaPlayer wrapper API

    // PlayerQOS.IMediaPlayerQOSListener >>>
    @Override
    public void onNotify(final PlayerQOS qos) {
        // The QOS buffer length overwrites the value set by onInfo; the watch listener also
        // receives each report.
        mBufferingTimeMsec = qos.mBufferLengthMsec;

        if (mPlayerWatchListener != null) {
            mPlayerWatchListener.handleQos(qos);
        }
    }
    // <<< PlayerQOS.IMediaPlayerQOSListener

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
        getScaleController().setVideoSize(width, height);
    }

    @Override
    protected void onPlayerSizeChanged(int w, int h) {
        getScaleController().setPlayerSize(w, h);
    }

    public void selectPlayerBandwith(final int bandwidth) {
        // Ignored unless a player exists and is playing; the bandwidth is stored only when it is
        // applied, together with the saved bandwidth limit.
        if (getPlayer() == null || !getPlayer().isPlaying()) {
            return; // player is not prepared yet
        }

        PreferenceUtil.setBandwidthValue(bandwidth);
        getPlayer().selectBandwidth(bandwidth, PreferenceUtil.getBandwidthLimit());
    }

    public void selectAudioStreamLanguage(final String language) {
        selectAudioStreamLanguage(language, null);
    }

    public void selectAudioStreamLanguage(final String language, final String audioTrackType) {
        if (getPlayer() == null || !getPlayer().isPlaying()) {
            return; // player is not prepared yet
        }

        // A null or empty track type selects by language alone.
        if (TextUtils.isEmpty(audioTrackType)) {
            getPlayer().selectLanguage(language);
        } else {
            getPlayer().selectLanguage(language, audioTrackType);
        }
    }

    @Override
    public boolean seekTo(final int msec) {
        final TalneMexMediaPlayer player = getPlayer();

        // No seek happens while the screen is locked, but true is returned either way; buffering
        // time reads 0 until the next QOS or info update.
        if (player != null && !mPlayerController.getScreenLocker().isLocked()) {
            mBufferingTimeMsec = 0;
            player.seekToAsync(msec);
            mPlayerController.getControls().postHide();
        }

        return true;
    }

    @Override
    public void hideSleepTimer() {
        // The controls are only changed while the player is playing.
        if (getPlayer() != null && getPlayer().isPlaying()) {
            mPlayerController.getControls().setSleepTimerVisible(false);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        mPlayerController.onSeekComplete();
    }

    @Override
    protected void onSurfaceCreated() {
        // If we are already in non-idle state (= not released)
        // then we can start playing video when surface created
        if (!mPlayerState.isIdle()) {
            mPlayerController.play();
        }
    }

    @Override
    protected void onPlayerStarted() {
        mPlayerController.getControls().showPlayback();
    }

    @Override
    public void saveInstanceState(final @NonNull Bundle outState) {
        // Only the play-on-resume flag is saved.
        outState.putBoolean(KEY_FORCE_START, mPlayWhenResume);
    }

    @Override
    public void restoreInstanceState(final @NonNull Bundle inState) {
        // Bundle.getBoolean yields false when the key is missing.
        mPlayWhenResume = inState.getBoolean(KEY_FORCE_START);
    }

    @Override
    protected void onPlayerCreated(final TalneMexMediaPlayer newPlayer) {
        // The id is captured at creation, so getContentId keeps returning it after release until
        // another player is made.
        mPlayingContentId = mPlayerController.getContent().getId();
        super.onPlayerCreated(newPlayer);

        //region Listeners
        newPlayer.setOnQOSListener(this);

        // Any earlier watch listener is unregistered first so it does not stay registered with
        // ConnectionManager.
        cleanPlayerWatchListener();
        mPlayerWatchListener = new PlayerWatchListener();
        ConnectionManager.getInstance().addCallback(mPlayerWatchListener);
        newPlayer.addMediaPlayerEventsListener(mPlayerWatchListener);
        //endregion
    }

    @Override
    protected boolean isReadyToCreatePlayer() {
        // No player is created before a stream is known; createPlayerInstance reads the stream's
        // licence server without a null check.
        return super.isReadyToCreatePlayer() && mPlayerController.getContent().hasStream();
    }

    @Override
    protected TalneMexMediaPlayer createPlayerInstance() {
        try {
            // A player held by the HUD is taken back and returned as it is; only a freshly made
            // player gets analytics, the play event, heartbeat, timed text, a licence server and a
            // data source starting at getStartPlaybackPosition with the default audio language.
            final TalneMexMediaPlayer player = HudPlayer.getInstance().captureHudPlayer();

            if (player == null) {
                LogTv.d(this, "create new player");
                final TalneMexMediaPlayer newPlayer = TvApplication.getInstance().createMediaPlayer();
                PlayerUtils.onSpbPlayerCreated(newPlayer);
                final StreamItem stream = mPlayerController.getContent().getStream();

                //region Analytics
                final PlayableContent playableContent = mPlayerController.getContent().getPlayableContent();

                final IMediaPlayerEventsListener analytics = createAnalytics(stream, playableContent);

                if (analytics != null) {
                    newPlayer.addMediaPlayerEventsListener(analytics);
                }
                //endregion

                AnalyticsManager.INSTANCE.eventPlay(playableContent);

                //region Heartbeat
                final IMediaPlayerEventsListener heartbeatService = createHeartbeatService(stream);

                if (heartbeatService != null) {
                    newPlayer.addMediaPlayerEventsListener(heartbeatService);
                }
                //endregion

                newPlayer.setOnTimedTextListener(mPlayerController.getPlaybackSettings().getPresenter());

                // set licence server to enable DRM
                newPlayer.setLicenceServer(stream.getLicenseServer());

                newPlayer.setDataSourceAndSelect(mPlayerController.getContent().getStreamUrl(), getStartPlaybackPosition(),
                        PreferenceUtil.getAudioTrackDefaultLanguage(), mPlayerController.getContent().getId());

                return newPlayer;
            } else {
                LogTv.d(this, "use player from hud");
                return player;
            }
        } catch (final Throwable ex) {
            // Any failure during creation is logged and yields null instead of throwing.
            LogTv.e(this, ex);
            return null;
        }
    }

    private IMediaPlayerEventsListener createAnalytics(StreamItem stream, PlayableContent playableContent) {
        // Analytics are built only when there is playable content.
        if (playableContent == null) {
            return null;
        }
        return PlayerAnalyticsCreator.createPlayerEventsListener(stream);
    }

    private IMediaPlayerEventsListener createHeartbeatService(StreamItem stream) {
        // Null when the stream has no heartbeat config; otherwise createIfValid decides, and
        // callers handle a null result.
        return stream.getHeartbeat() != null
                ? HeartbeatService.Companion.createIfValid(stream.getHeartbeat().getUrl(), stream.getHeartbeat().getIntervalMs())
                : null;
    }

    @Override
    protected void playInternal() {
        // With a pending restart and a player that is playing or paused, the data source is reset
        // on this player instead of the base start; in any other state the base path runs and the
        // flag stays set.
        if (mNeedRestartStream && (getState().isPlaying() || getState().isPaused())) {
            checkPlayerRestart();
        } else {
            super.playInternal();
        }
    }

    @Override
    protected void releaseInternal() {
        // A pending restart keeps the player alive; onPause and onError clear the flag when a real
        // release is wanted.
        if (!mNeedRestartStream) {
            super.releaseInternal();
        }
    }

    private void cleanPlayerWatchListener() {
        // Removes the listener from ConnectionManager only; the player's events listener list is
        // not touched.
        if (mPlayerWatchListener != null) {
            ConnectionManager.getInstance().removeCallback(mPlayerWatchListener);
            mPlayerWatchListener = null;
        }
    }

    /**
     * Used by showHudAfterPermission to obtain draw-over-apps permission; the HUD flow resumes
     * when onOverlayPermissionGranted is called.
     */
    public interface OverlayPermissionCallback {
        void requestOverlayPermission();
    }
}
