/*
 * Adapts IMediaPlayerEventsListener to a statistics sink. It stores the player given on attach and
 * forwards every later event to the sink's matching method together with that player. Before each
 * new data source it fetches the current params from the provider and hands them to the sink, so
 * the sink always holds settings fresher than the source it is about to record. The adapter keeps
 * no other state and does no filtering.
 */
package com.talnemex.tv.states;

import android.os.Bundle;

import com.talnemex.tv.player.IMediaPlayer;

/**
 * Passes the player's events to a statistics sink, with the attached player. On each new source
 * the sink first gets the player's params.
 */
public class SpbMediaPlayerStatisticsAdapter implements IMediaPlayerEventsListener {

    public interface IMediaPlayerParamsProvider {
        Bundle getParams();
    }

    private final ITalneMexMediaPlayerStatistics mStatistics;
    private final IMediaPlayerParamsProvider mParamsProvider;
    /**
     * Null until onAttachMediaPlayer, so events that come before an attach reach the sink with a
     * null player.
     */
    private IMediaPlayer mPlayer;

    public SpbMediaPlayerStatisticsAdapter(ITalneMexMediaPlayerStatistics statistics, IMediaPlayerParamsProvider paramsProvider) {
        mStatistics = statistics;
        mParamsProvider = paramsProvider;
    }

    @Override
    public void onAttachMediaPlayer(IMediaPlayer player) {
        // Replaces any earlier player, and events after this are reported against the new one.
        mPlayer = player;
    }

    @Override
    public void onReset() {
        mStatistics.onReset(mPlayer);
    }

    @Override
    public void onSetDataSource(String path, int seekPosition) {
        // Params are read again for every source, and before the sink sees the path, so the record
        // for that source uses the settings of this moment.
        mStatistics.setParams(mParamsProvider.getParams());
        mStatistics.onSetDataSource(mPlayer, path, seekPosition);
    }

    @Override
    public void onPrepareAsync() {
        mStatistics.onPrepareAsync(mPlayer);
    }

    @Override
    public void onPrepareSync() {
        // The sink has no onPrepareSync, so the synchronous prepare is mapped to its onPrepare.
        mStatistics.onPrepare(mPlayer);
    }

    @Override
    public void onStart() {
        mStatistics.onStart(mPlayer);
    }

    @Override
    public void onStop() {
        mStatistics.onStop(mPlayer);
    }

    @Override
    public void onPause() {
        mStatistics.onPause(mPlayer);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        mStatistics.onBufferingUpdate(mPlayer, percent);
    }

    @Override
    public void onCompletion() {
        mStatistics.onCompletion(mPlayer);
    }

    @Override
    public void onError(int what, int extra) {
        mStatistics.onError(mPlayer, what, extra);
    }

    @Override
    public void onInfo(int what, int extra) {
        // The sink's boolean answer is ignored here, and the same holds for onError.
        mStatistics.onInfo(mPlayer, what, extra);
    }

    @Override
    public void onPrepared() {
        mStatistics.onPrepared(mPlayer);
    }

    @Override
    public void onSeekComplete() {
        mStatistics.onSeekComplete(mPlayer);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mStatistics.onVideoSizeChanged(mPlayer, width, height);
    }

    @Override
    public void onRelease() {
        mStatistics.onRelease(mPlayer);
    }
}
