/*
 * Caches the duration and position read from the local player, so the getters return the values of
 * the last successful update().
 */
package com.talnemex.viewmodel.player;

import com.talnemex.tv.player.TalneMexMediaPlayer;

/**
 * Duration and position of the playing video, read from the player on {@link #update()}.
 */
public class VideoTimeline {
    private final BaseLocalPlayer mLocalPlayer;
    private int mDuration;
    private int mCurrentPosition;

    public VideoTimeline(BaseLocalPlayer localPlayer) {
        mLocalPlayer = localPlayer;
    }

    public void update() {
        final TalneMexMediaPlayer player = mLocalPlayer.getPlayer();
        // With no player, or while idle or preparing, the read is skipped and the previous values
        // stay.
        if (player != null && !mLocalPlayer.getState().isIdle() && !mLocalPlayer.getState().isPreparing()) {
            mDuration = player.getDuration();
            mCurrentPosition = player.getCurrentPosition();
        }
    }

    public int getDuration() {
        return mDuration;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
