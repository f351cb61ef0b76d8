/*
 * Base view model for a locally playing media player, tying it to the screen's resume and pause, a
 * surface and a state tracker. play creates a player through the subclass only while resumed,
 * registers this object and the tracker as its listeners, then prepares it asynchronously. The
 * prepared callback is forwarded to onInfo for subclasses. States flow from player events into
 * PlayerState and on to the controller's State. Pausing releases the player, while unbindPlayer
 * hands it out unreleased.
 */
package com.talnemex.viewmodel.player;

import android.databinding.BindingAdapter;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talnemex.tv.player.IMediaPlayer;
import com.talnemex.tv.player.TalneMexMediaPlayer;
import com.talnemex.tv.states.IMediaPlayerStateChangeListener;
import com.talnemex.tv.states.MediaPlayerStateMachineAdapter;
import com.talnemex.utils.LogTv;
import com.talnemex.viewmodel.ContextDependentViewModel;
import com.talnemex.viewmodel.ViewModelContextDeprecated;

/**
 * Player view model: creates the player when resumed and the content is ready, prepares and
 * starts it, releases it on pause, and can hand it over (unbind) without releasing it.
 */
public abstract class BaseLocalPlayer extends ContextDependentViewModel implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnSeekCompleteListener {

    protected final PlayerController mPlayerController;
    /**
     * Each state the tracker records, whether from player events or from dispatchStateChange here,
     * is passed on to the controller's State, which notifies the screen only when it differs.
     */
    protected final PlayerState mPlayerState = new PlayerState(new IMediaPlayerStateChangeListener() {
        @Override
        public void onMediaPlayerStateChanged(int previous, int current) {
            mPlayerController.getState().onPlayerStateChanged(current);
        }
    });
    private final ScaleController mScaleController;
    private TalneMexMediaPlayer mPlayer;
    /**
     * Kept so that a player created after the surface appears still gets the display in
     * onPlayerCreated.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Gates player creation through isReadyToCreatePlayer, so play before onResume does nothing.
     */
    private boolean mResumed;

    protected BaseLocalPlayer(@NonNull ViewModelContextDeprecated context, PlayerController playerController,
                              ScaleController scaleController) {
        super(context);
        mPlayerController = playerController;
        mScaleController = scaleController;
    }

    public abstract String getContentId();

    public abstract int getBufferingTime();

    public abstract boolean seekTo(int msec);

    protected abstract TalneMexMediaPlayer createPlayerInstance();

    public TalneMexMediaPlayer getPlayer() {
        return mPlayer;
    }

    public PlayerState getState() {
        return mPlayerState;
    }

    public ScaleController getScaleController() {
        return mScaleController;
    }

    public boolean isResumed() {
        return mResumed;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
        // Each pause releases the player, so the next resume followed by play builds and prepares
        // a new one.
        release();
    }

    public void play() {
        playInternal();
    }

    public void pause() {
        // Acts only while the tracker reports playing; a call while idle, preparing or paused is
        // ignored.
        if (mPlayer != null && mPlayerState.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void release() {
        releaseInternal();
    }

    public void releaseByUser() {
        release();
    }

    public void setSurfaceHolder(SurfaceHolder holder, int width, int height) {
        mSurfaceHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
        // The size and surface hooks run on every surface change, including the destroy call with
        // a null holder and size 0 by 0.
        onPlayerSizeChanged(width, height);
        onSurfaceCreated();
    }

    /**
     * Binding adapter: the player's video shows on the surface while the surface lives.
     */
    @BindingAdapter("player")
    public static void setPlayer(SurfaceView view, final BaseLocalPlayer player) {
        if (player == null) {
            return;
        }
        // surfaceCreated stays empty because Android follows it with surfaceChanged, which carries
        // the size; on destroy a null holder is passed on to the player.
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                player.setSurfaceHolder(holder, width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setSurfaceHolder(null, 0, 0);
            }
        });
    }

    /**
     * Gives the player away (to the HUD) without releasing it.
     */
    public TalneMexMediaPlayer unbindPlayer() {
        final TalneMexMediaPlayer player = mPlayer;
        mPlayer = null;
        // The tracker goes back to idle so the controller sees no player, while the returned
        // player keeps playing or stays prepared.
        mPlayerState.dispatchStateChange(0);
        return player;
    }

    public boolean isRemote() {
        return false;
    }

    protected int getStartPlaybackPosition() {
        final PlayerContentWrapper content = mPlayerController.getContent();
        // Playback resumes at the stream's last offset, or from 0 while no stream is loaded.
        return content.hasStream() ? content.getStream().getLastVideoOffsetMs() : 0;
    }

    protected boolean isReadyToCreatePlayer() {
        return mResumed;
    }

    protected void playInternal() {
        // An existing player is restarted only when paused; if it is idle, preparing or playing,
        // play does nothing more.
        if (mPlayer != null) {
            if (mPlayerState.isPaused()) {
                mPlayer.start();
            }
            return;
        }
        if (!isReadyToCreatePlayer()) {
            return;
        }
        final TalneMexMediaPlayer player = createPlayerInstance();
        if (player == null) {
            return;
        }
        onPlayerCreated(player);
        // onPlayerCreated set the tracker from the new player: 4 if playing, 6 if prepared, else
        // 0; only an idle one needs prepareAsync.
        if (!mPlayerState.isIdle()) {
            return; // a player taken back from the HUD is already prepared
        }
        try {
            player.prepareAsync();
        } catch (Throwable ex) {
            LogTv.e(this, ex);
            // A throw from prepareAsync is reported as error -1, 0 through the same onError path
            // the player's own errors take.
            onError(player, -1, 0);
        }
    }

    protected void onPlayerCreated(TalneMexMediaPlayer newPlayer) {
        mPlayer = newPlayer;
        // The starting state is read from the player itself, so a player taken back from the HUD
        // starts as playing or paused rather than idle.
        mPlayerState.dispatchStateChange(newPlayer.isPlaying() ? 4 : newPlayer.isPrepared() ? 6 : 0);
        newPlayer.addMediaPlayerEventsListener(mPlayerState);
        newPlayer.setOnPreparedListener(this);
        newPlayer.setOnInfoListener(this);
        newPlayer.setOnErrorListener(this);
        newPlayer.setOnVideoSizeChangedListener(this);
        newPlayer.setOnSeekCompleteListener(this);
        if (mSurfaceHolder != null) {
            newPlayer.setDisplay(mSurfaceHolder);
        }
    }

    protected void releaseInternal() {
        final TalneMexMediaPlayer player = mPlayer;
        mPlayer = null;
        if (player != null) {
            player.release();
        }
        mPlayerState.dispatchStateChange(0);
        onReleaseCompleted();
    }

    protected void onReleaseCompleted() {
        notifyChange();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // tv.player reports prepared by this callback; the player library LocalPlayer was written
        // for reported it as info -1110, which LocalPlayer handles.
        onInfo(mp, -1110, 0);
    }

    protected void onPlayerPreparedInternal() {
        // Starts only a current player that is not already playing, then calls the onPlayerStarted
        // hook.
        if (mPlayer != null && !mPlayerState.isPlaying()) {
            mPlayer.start();
            onPlayerStarted();
        }
    }

    protected void onPlayerStarted() {
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
    }

    protected void onPlayerSizeChanged(int w, int h) {
    }

    protected void onSurfaceCreated() {
    }

    /**
     * The player's state, from its events, told to the controller's state: 0 idle, 1-2 preparing,
     * 3 prepared, 4 playing, 6 paused, 7 complete, 9 error.
     */
    public static final class PlayerState extends MediaPlayerStateMachineAdapter {
        /**
         * Volatile, so a read on any thread sees the last dispatched state.
         */
        private volatile int mState;

        PlayerState(IMediaPlayerStateChangeListener listener) {
            super(listener);
        }

        @Override
        protected void dispatchStateChange(int newState) {
            mState = newState;
            super.dispatchStateChange(newState);
        }

        public boolean isIdle() {
            return mState == 0;
        }

        public boolean isPreparing() {
            return mState == 1 || mState == 2;
        }

        public boolean isPlaying() {
            return mState == 4;
        }

        public boolean isPaused() {
            return mState == 6;
        }
    }
}
