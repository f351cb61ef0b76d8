/*
 * Makes TalneMexMediaPlayer build a player that keeps no state and never calls back.
 * createNewPlayer returns an anonymous IMediaPlayer whose methods either do nothing or return a
 * fixed value.
 */
package com.talnemex.tv.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileDescriptor;

/**
 * A TalneMexMediaPlayer whose underlying player does nothing. Calls are no-ops, and getters return 0,
 * false or null.
 */
public class EmptyMediaPlayer extends TalneMexMediaPlayer {
    /**
     * The licence server URL is ignored, and each call returns a new instance.
     */
    @Override
    protected IMediaPlayer createNewPlayer(final String licenceServerUrl) {
        return new IMediaPlayer() {
            @Override
            public void release() {
            }

            @Override
            public int getCurrentPosition() {
                return 0;
            }

            @Override
            public int getDuration() {
                // 0 is neither the -1 that AndroidMediaPlayer reads as live nor a positive VOD
                // duration.
                return 0;
            }

            @Override
            public void prepare() {
            }

            @Override
            public void prepareAsync() {
            }

            @Override
            public void pause() {
            }

            @Override
            public void start() {
            }

            @Override
            public boolean isPlaying() {
                // False even after start().
                return false;
            }

            @Override
            public void reset() {
            }

            @Override
            public void stop() {
            }

            @Override
            public int getBufferPercentage() {
                return 0;
            }

            @Override
            public boolean canPause() {
                // AndroidMediaPlayer's canPause returns true for a duration of 0, but here all
                // three capability checks report false.
                return false;
            }

            @Override
            public boolean canSeekBackward() {
                return false;
            }

            @Override
            public boolean canSeekForward() {
                return false;
            }

            @Override
            public int getAudioSessionId() {
                return 0;
            }

            @Override
            public int getVideoWidth() {
                return 0;
            }

            @Override
            public int getVideoHeight() {
                return 0;
            }

            @Override
            public void setVolume(float left, float right) {
            }

            // The position is dropped, and getCurrentPosition still returns 0.
            @Override
            public void seekTo(int msec) {
            }

            @Override
            public void setDataSource(String path) {
            }

            @Override
            public void setDataSource(FileDescriptor fd) {
            }

            @Override
            public void setSurface(Surface surface) {
            }

            @Override
            public void setScreenOnWhilePlaying(boolean screenOn) {
            }

            @Override
            public void setAudioStreamType(int streamType) {
            }

            @Override
            public void setVideoScalingMode(int mode) {
            }

            // Every listener setter discards its argument, so no prepared, completion, error or
            // other callback is ever delivered; code waiting on onPrepared from this player will
            // not be woken.
            @Override
            public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
            }

            @Override
            public void setOnPreparedListener(OnPreparedListener listener) {
            }

            @Override
            public void setOnCompletionListener(OnCompletionListener listener) {
            }

            @Override
            public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
            }

            @Override
            public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
            }

            @Override
            public void setOnErrorListener(OnErrorListener listener) {
            }

            @Override
            public void setOnInfoListener(OnInfoListener listener) {
            }

            @Override
            public void setOnTimedTextListener(OnTimedTextListener listener) {
            }

            @Override
            public void setDisplay(SurfaceHolder holder) {
            }

            @Override
            public void setLooping(boolean looping) {
            }

            @Override
            public boolean setSurfaceView(SurfaceView surface) {
                // False is the same result AndroidMediaPlayer gives when a surface cannot be
                // attached.
                return false;
            }

            @Override
            public int getPlayerType() {
                // Same value as AndroidMediaPlayer.getPlayerType, so the type alone does not tell
                // the two apart.
                return 0;
            }

            @Override
            public void setLicenceServer(String url) {

            }

            @Override
            public void setStatistic(final boolean streamStatistic) {

            }

            @Override
            public String[] getStatistic() {
                // Matches AndroidMediaPlayer, which also returns null here.
                return null;
            }
        };
    }
}
