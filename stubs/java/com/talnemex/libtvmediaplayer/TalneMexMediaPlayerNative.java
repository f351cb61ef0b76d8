package com.talnemex.libtvmediaplayer;

import com.mediaplayer.MediaPlayerNative;
import com.talnemex.tv.player.AndroidMediaPlayer;
import com.talnemex.tv.player.IMediaPlayer;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.tv.player.TalneMexMediaPlayer;

import java.io.IOException;

/**
 * Stand-in for the player of the native player library (libtvmediaplayer, on the vendor engine
 * com.mediaplayer.MediaPlayerNative). When a native player type is selected it plays through a
 * platform player that reports the selected type and gives the engine's statistics events;
 * otherwise it is the plain TalneMexMediaPlayer.
 */
public class TalneMexMediaPlayerNative extends TalneMexMediaPlayer {

    @Override
    protected IMediaPlayer createNewPlayer(String url) throws IOException {
        if (!PlayerUtils.isNativeSelected()) {
            return super.createNewPlayer(url);
        }
        final IMediaPlayer player = new NativePlayer(PlayerUtils.getPlayerType());
        preparePlayer(player);
        return player;
    }

    private static final class NativePlayer extends AndroidMediaPlayer {
        private final MediaPlayerNative mEngine = new MediaPlayerNative();
        private final int mType;

        NativePlayer(int type) {
            mType = type;
        }

        @Override
        public int getPlayerType() {
            return mType;
        }

        @Override
        public void setStatistic(boolean streamStatistic) {
            mEngine.setStatistic(streamStatistic);
        }

        @Override
        public String[] getStatistic() {
            return mEngine.getStatistic();
        }

        @Override
        public void start() {
            super.start();
            mEngine.onStateChanged("p", getCurrentPosition());
        }

        @Override
        public void pause() {
            super.pause();
            mEngine.onStateChanged("pd", getCurrentPosition());
        }

        @Override
        public void release() {
            mEngine.release();
            super.release();
        }
    }
}
