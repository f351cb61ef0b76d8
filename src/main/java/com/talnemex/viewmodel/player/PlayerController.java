package com.talnemex.viewmodel.player;

import android.app.Activity;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.databinding.BaseObservable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.talnemex.content.IContent;
import com.talnemex.smartphone.R;
import com.talnemex.utils.PlayerContent;
import com.talnemex.v3.contract.PlaybackBandwidth;
import com.talnemex.v3.items.PlayableContent;
import com.talnemex.v3.presenter.PlaybackSettingsPresenter;
import com.talnemex.viewmodel.ViewModelContextDeprecated;
import com.talnemex.widgets.PlayerToolbarHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Joins the parts of the local player screen: the content and its stream, the local player, the
 * timeline, the overlay messages, the controls, the screen lock and the playback settings.
 */
public class PlayerController implements PlayerContentWrapper.Callback {
    private final Overlay mOverlay = new Overlay();
    private final Controls mControls = new Controls();
    private final ScreenLocker mScreenLocker = new ScreenLocker();
    private final PlaybackSettings mPlaybackSettings = new PlaybackSettings(new Function1<PlaybackBandwidth.BandwidthItem, Unit>() {
        @Override
        public Unit invoke(PlaybackBandwidth.BandwidthItem item) {
            mLocalPlayer.selectPlayerBandwith(item.getBitrate());
            return Unit.INSTANCE;
        }
    });
    private final State mState = new State();
    private final AdvertisementController mAdvertisementController = new AdvertisementController();
    private final ChromecastPlayer mChromecastPlayer = new ChromecastPlayer();
    private PlayerContentWrapper mContent;
    private final LocalPlayer mLocalPlayer;
    private final VideoTimeline mVideoTimeline;
    private final OrientationController mOrientationController;
    private final VolumeModel mVolumeModel;
    private Accessibility mAccessibility;
    private PlayerContent mPlayerContent;
    private PlayerToolbarHolder mToolbarHolder;

    public PlayerController(ViewModelContextDeprecated context, PlayableContent content) {
        mContent = new PlayerContentWrapper(content, this);
        mLocalPlayer = new LocalPlayer(context, this);
        mVideoTimeline = new VideoTimeline(mLocalPlayer);
        mOrientationController = new OrientationController(context.getActivity());
        mVolumeModel = new VolumeModel(context.getActivity());
    }

    /**
     * Plays the playable content of the player content on the activity's player layout (its
     * toolbar shows the content and its favourites), resumed and paused with the activity.
     */
    public PlayerController(FragmentActivity activity, PlayerContent playerContent) {
        this(new ViewModelContextDeprecated(activity), toPlayableContent(playerContent.getPlayableContent()));
        mPlayerContent = playerContent;
        mToolbarHolder = new PlayerToolbarHolder(activity.findViewById(R.id.playerToolbar), playerContent);
        final FavoritesViewModel favorites = new FavoritesViewModel(mLocalPlayer.getContext(), mToolbarHolder, this);
        mAccessibility = new Accessibility(mLocalPlayer.getContext(), this::play);
        mAccessibility.onContentChanged(playerContent.getPlayableContent());
        playerContent.registerListener(new PlayerContent.SimpleOnContentChangedListener() {
            @Override
            public void onPlayableContentChanged() {
                if (mPlayerContent.getPlayableContent() != null) {
                    mContent = new PlayerContentWrapper(toPlayableContent(mPlayerContent.getPlayableContent()), PlayerController.this);
                }
                mAccessibility.onContentChanged(mPlayerContent.getPlayableContent());
            }
        });
        activity.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    mLocalPlayer.onResume();
                    favorites.onResume();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    favorites.onPause();
                    mLocalPlayer.onPause();
                }
            }
        });
    }

    /**
     * The content types that PlayerContent plays, by their type codes.
     */
    private static PlayableContent toPlayableContent(IContent content) {
        final PlayableContent.Type type;
        switch (content.describeContents()) {
            case IContent.MOVIE:
                type = PlayableContent.Type.MOVIE;
                break;
            case IContent.EVENT:
                type = PlayableContent.Type.EVENT;
                break;
            case IContent.TRAILER:
                type = PlayableContent.Type.TRAILER;
                break;
            case IContent.EPISODE_INFO:
                type = PlayableContent.Type.EPISODE;
                break;
            default:
                type = PlayableContent.Type.CHANNEL;
        }
        return new PlayableContent(content.getId(), type, null, null, content.getName(), null);
    }

    public PlayerContent getPlayerContent() {
        return mPlayerContent;
    }

    /**
     * Whether the player content may be played, and what must happen first; it plays through
     * play(). Null on the v3 player screen, whose presenter checks access itself.
     */
    public Accessibility getAccessibility() {
        return mAccessibility;
    }

    public PlayerToolbarHolder getToolbarHolder() {
        return mToolbarHolder;
    }

    public State getState() {
        return mState;
    }

    public AdvertisementController getAdvertisementController() {
        return mAdvertisementController;
    }

    public ChromecastPlayer getChromecastPlayer() {
        return mChromecastPlayer;
    }

    public OrientationController getOrientationController() {
        return mOrientationController;
    }

    public VolumeModel getVolumeModel() {
        return mVolumeModel;
    }

    /**
     * The player that plays now: the local one, as nothing casts here.
     */
    public BaseLocalPlayer getActivePlayer() {
        return mLocalPlayer;
    }

    public Overlay getOverlay() {
        return mOverlay;
    }

    public Controls getControls() {
        return mControls;
    }

    public ScreenLocker getScreenLocker() {
        return mScreenLocker;
    }

    public PlaybackSettings getPlaybackSettings() {
        return mPlaybackSettings;
    }

    public PlayerContentWrapper getContent() {
        return mContent;
    }

    public VideoTimeline getVideoTimeline() {
        return mVideoTimeline;
    }

    public LocalPlayer getLocalPlayer() {
        return mLocalPlayer;
    }

    /**
     * Loads the stream when there is none yet; the player starts once it is loaded.
     */
    public void play() {
        if (mContent.hasStream()) {
            mLocalPlayer.play();
        } else {
            mContent.loadStream(false);
        }
    }

    public void onSeekComplete() {
        mVideoTimeline.update();
    }

    @Override
    public void onStreamLoaded() {
        mLocalPlayer.play();
    }

    @Override
    public void onStreamError(Throwable error) {
        mOverlay.setMessage(error.getMessage());
    }

    /**
     * Messages shown over the video; a timed one clears itself.
     */
    public static class Overlay {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private String mMessage;

        public void setMessage(String message) {
            mHandler.removeCallbacksAndMessages(null);
            mMessage = message;
        }

        public void setMessage(String message, long durationMs) {
            setMessage(message);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMessage = null;
                }
            }, durationMs);
        }

        public String getMessage() {
            return mMessage;
        }
    }

    /**
     * The local player's state as the screen sees it: prepared from the player's prepare to the end
     * of its playback, idle while there is no player or its playback has ended.
     */
    public static class State extends BaseObservable {
        private int mPlayerState;

        void onPlayerStateChanged(int playerState) {
            if (mPlayerState != playerState) {
                mPlayerState = playerState;
                notifyChange();
            }
        }

        public boolean isIdle() {
            return mPlayerState == 0 || mPlayerState == 7;
        }

        public boolean isPrepared() {
            return mPlayerState == 3 || mPlayerState == 4 || mPlayerState == 6;
        }
    }

    public static class Controls {
        private boolean mPlaybackShown;
        private boolean mSleepTimerVisible;
        private boolean mFullscreen;
        private boolean mMinimizable = true;

        /**
         * Fullscreen, the player's layout hides the system bars.
         */
        public boolean getFullscreen() {
            return mFullscreen;
        }

        public void setFullscreen(boolean fullscreen) {
            mFullscreen = fullscreen;
        }

        public boolean getMinimizable() {
            return mMinimizable;
        }

        public void setMinimizable(boolean minimizable) {
            mMinimizable = minimizable;
        }

        public void showPlayback() {
            mPlaybackShown = true;
        }

        public void postHide() {
            mPlaybackShown = false;
        }

        public boolean isPlaybackShown() {
            return mPlaybackShown;
        }

        public void setSleepTimerVisible(boolean visible) {
            mSleepTimerVisible = visible;
        }

        public boolean isSleepTimerVisible() {
            return mSleepTimerVisible;
        }
    }

    /**
     * Locks the screen against touches; a disabled locker stays unlocked.
     */
    public static class ScreenLocker {
        private boolean mLocked;
        private boolean mScreenLockerEnabled = true;

        public boolean isLocked() {
            return mLocked;
        }

        public void setLocked(boolean locked) {
            mLocked = locked && mScreenLockerEnabled;
        }

        public boolean getScreenLockerEnabled() {
            return mScreenLockerEnabled;
        }

        public void setScreenLockerEnabled(boolean enabled) {
            mScreenLockerEnabled = enabled;
            mLocked = mLocked && enabled;
        }
    }

    /**
     * Whether the content may be preceded by ads. No ad plays on this controller's local player.
     */
    public static class AdvertisementController {
        private boolean mAdsEnabled = true;

        public boolean getAdsEnabled() {
            return mAdsEnabled;
        }

        public void setAdsEnabled(boolean adsEnabled) {
            mAdsEnabled = adsEnabled;
        }
    }

    /**
     * Whether the content may be cast. Casting is not built here: the local player plays.
     */
    public static class ChromecastPlayer {
        private boolean mEnabled = true;

        public boolean getEnabled() {
            return mEnabled;
        }

        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
        }
    }

    /**
     * The screen's orientation: locked to landscape on demand, and whether the player may rotate
     * the screen on its own.
     */
    public static class OrientationController {
        private final Activity mActivity;
        private boolean mForceRotationEnabled = true;

        OrientationController(Activity activity) {
            mActivity = activity;
        }

        public void forceLockLandscape() {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        public boolean getForceRotationEnabled() {
            return mForceRotationEnabled;
        }

        public void setForceRotationEnabled(boolean enabled) {
            mForceRotationEnabled = enabled;
        }
    }

    /**
     * The media volume, changed by steps.
     */
    public static class VolumeModel {
        private final AudioManager mAudioManager;

        VolumeModel(Context context) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        /**
         * @return true: the change is handled here (the system shows the new volume)
         */
        public boolean changeVolume(int steps) {
            final int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + steps;
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    Math.max(0, Math.min(volume, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))),
                    AudioManager.FLAG_SHOW_UI);
            return true;
        }
    }

    public static class PlaybackSettings {
        private final PlaybackSettingsPresenter mPresenter;

        PlaybackSettings(Function1<PlaybackBandwidth.BandwidthItem, Unit> onBandwidth) {
            mPresenter = new PlaybackSettingsPresenter(onBandwidth);
        }

        public PlaybackSettingsPresenter getPresenter() {
            return mPresenter;
        }
    }
}
