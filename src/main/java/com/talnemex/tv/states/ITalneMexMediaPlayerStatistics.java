/*
 * Declares the statistics side of the player's events, where each callback carries the player it
 * came from. SpbMediaPlayerStatisticsAdapter calls setParams just before each onSetDataSource.
 * Because it extends OnDataLoadReadyListener, an implementation also receives the results of the
 * requests it sends.
 */
package com.talnemex.tv.states;

import android.os.Bundle;

import com.talnemex.tv.player.IMediaPlayer;
import com.talnemex.utils.http.OnDataLoadReadyListener;

/**
 * Statistics sink for player events. It is also the listener of its own sent requests.
 */
public interface ITalneMexMediaPlayerStatistics extends OnDataLoadReadyListener {

    void setParams(Bundle params);

    boolean isEnabled();

    void onSetDataSource(IMediaPlayer player, String path, int seekPosition);

    /**
     * The adapter calls this for a synchronous prepare, and onPrepareAsync for an asynchronous
     * one.
     */
    void onPrepare(IMediaPlayer player);

    void onPrepareAsync(IMediaPlayer player);

    void onPrepared(IMediaPlayer player);

    void onStart(IMediaPlayer player);

    void onPause(IMediaPlayer player);

    void onStop(IMediaPlayer player);

    void onReset(IMediaPlayer player);

    void onRelease(IMediaPlayer player);

    void onCompletion(IMediaPlayer player);

    void onSeekComplete(IMediaPlayer player);

    void onBufferingUpdate(IMediaPlayer player, int percent);

    void onVideoSizeChanged(IMediaPlayer player, int width, int height);

    /**
     * The adapter drops the boolean returned here and by onError, because the listener methods it
     * implements return nothing.
     */
    boolean onInfo(IMediaPlayer player, int what, int extra);

    boolean onError(IMediaPlayer player, int what, int extra);
}
