package com.talnemex.tv.states;

import com.talnemex.tv.player.IMediaPlayer;

/**
 * Receives the events of a {@link com.talnemex.tv.player.TalneMexMediaPlayer}, in the order the
 * player goes through them.
 */
public interface IMediaPlayerEventsListener {

    void onAttachMediaPlayer(IMediaPlayer player);

    void onReset();

    /**
     * @param seekPosition start position of the source, -1 for none
     */
    void onSetDataSource(String path, int seekPosition);

    void onPrepareAsync();

    void onPrepareSync();

    void onStart();

    void onStop();

    void onPause();

    void onBufferingUpdate(int percent);

    void onCompletion();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onPrepared();

    void onSeekComplete();

    void onVideoSizeChanged(int width, int height);

    void onRelease();
}
