package com.talnemex.tv.states;

/**
 * Keeps the player's current state code (see {@link MediaPlayerStateMachineAdapter}) and answers
 * which calls the platform player allows in it.
 */
public class MediaPlayerStatesController extends MediaPlayerStateMachineAdapter {

    private volatile int mState = 0;

    public MediaPlayerStatesController() {
        // No listener: dispatchStateChange is overridden and never calls super.
        super(null);
    }

    @Override
    protected void dispatchStateChange(int newState) {
        mState = newState;
    }

    public boolean isComplete() {
        return mState == 7;
    }

    /**
     * Prepared, started, paused or completed: start() is allowed.
     */
    public boolean isPrepared() {
        final int state = mState;
        return state == 3 || state == 4 || state == 6 || state == 7;
    }

    public boolean isReadyForGetDuration() {
        return isPrepared() || mState == 5;
    }

    public boolean isReadyForPause() {
        final int state = mState;
        return state == 4 || state == 6 || state == 7;
    }

    /**
     * Prepared, and not started since.
     */
    public boolean streamNotStarted() {
        return mState == 3;
    }

    public boolean isStreamPaused() {
        return mState == 6;
    }
}
