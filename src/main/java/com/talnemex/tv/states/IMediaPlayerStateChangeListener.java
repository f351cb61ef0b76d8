package com.talnemex.tv.states;

/**
 * States are the codes of {@link MediaPlayerStateMachineAdapter}: 0 idle, 1 initialized,
 * 2 preparing, 3 prepared, 4 started, 5 stopped, 6 paused, 7 playback completed, 8 end, 9 error.
 */
public interface IMediaPlayerStateChangeListener {

    void onMediaPlayerStateChanged(int previous, int current);
}
