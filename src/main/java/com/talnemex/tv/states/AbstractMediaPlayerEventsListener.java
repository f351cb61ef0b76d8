/*
 * Implements each of the sixteen callbacks of IMediaPlayerEventsListener with an empty body. A
 * listener class can extend it and override just a few events, and the player's calls to every
 * other event then return at once.
 */
package com.talnemex.tv.states;

import com.talnemex.tv.player.IMediaPlayer;

/**
 * Does nothing on every event, so subclasses override only the events they need.
 */
public abstract class AbstractMediaPlayerEventsListener implements IMediaPlayerEventsListener {

    /**
     * No player reference is kept here, so a subclass that needs the attached player must override
     * this and store it itself.
     */
    @Override
    public void onAttachMediaPlayer(IMediaPlayer player) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onSetDataSource(String path, int seekPosition) {
    }

    @Override
    public void onPrepareAsync() {
    }

    @Override
    public void onPrepareSync() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onError(int what, int extra) {
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onRelease() {
    }
}
