package com.talnemex.viewmodel.player;

import android.os.Handler;
import android.os.Looper;

import com.talnemex.v3.contract.PlaybackBandwidth;
import com.talnemex.v3.items.PlayableContent;
import com.talnemex.v3.presenter.PlaybackSettingsPresenter;
import com.talnemex.viewmodel.ViewModelContextDeprecated;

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
    private final PlayerContentWrapper mContent;
    private final LocalPlayer mLocalPlayer;
    private final VideoTimeline mVideoTimeline;

    public PlayerController(ViewModelContextDeprecated context, PlayableContent content) {
        mContent = new PlayerContentWrapper(content, this);
        mLocalPlayer = new LocalPlayer(context, this);
        mVideoTimeline = new VideoTimeline(mLocalPlayer);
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

    public static class Controls {
        private boolean mPlaybackShown;
        private boolean mSleepTimerVisible;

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

    public static class ScreenLocker {
        private boolean mLocked;

        public boolean isLocked() {
            return mLocked;
        }

        public void setLocked(boolean locked) {
            mLocked = locked;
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
