/*
 * Turns player event callbacks into numbered states and passes each change, as a previous and new
 * pair, to the one listener given at construction. Events with no state meaning do nothing here.
 * Subclasses either override handlers and call super, or override dispatchStateChange to catch
 * every transition. Both onPrepareSync and onPrepared report state 3.
 */
package com.talnemex.tv.states;

import com.talnemex.tv.player.IMediaPlayer;

public class MediaPlayerStateMachineAdapter implements IMediaPlayerEventsListener {
	
	/**
	 * Starts at 0 (idle), so the first dispatch reports idle as the previous state.
	 */
	private int mCurrentState = 0;
	
	/**
	 * Not null-checked here. A null listener throws at the first dispatch unless a subclass
	 * overrides dispatchStateChange.
	 */
	private final IMediaPlayerStateChangeListener mListener;

	public MediaPlayerStateMachineAdapter(IMediaPlayerStateChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onAttachMediaPlayer(IMediaPlayer player) {
		
	}
	
	@Override
	public void onSeekComplete() {
		
	}
	
	@Override
	public void onBufferingUpdate(int percent) {
		
	}
	
	@Override
	public void onInfo(int what, int extra) {
		
	}

	@Override
	public void onError(int what, int extra) {
		dispatchStateChange(9);		
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
		
	}

	@Override
	public void onReset() {
		dispatchStateChange(0);
	}
	
	@Override
	public void onSetDataSource(String path, int seekPosition) {
		dispatchStateChange(1);
	}

	@Override
	public void onPrepareAsync()  {
		dispatchStateChange(2);
	}

	@Override
	public void onPrepareSync() {
		dispatchStateChange(3);
	}

	@Override
	public void onPrepared() {
		dispatchStateChange(3);
	}

	@Override
	public void onStart() {
		dispatchStateChange(4);
	}

	@Override
	public void onStop() {
		dispatchStateChange(5);
	}

	@Override
	public void onPause() {
		dispatchStateChange(6);
	}

	@Override
	public void onCompletion() {
		dispatchStateChange(7);
	}

	@Override
	public void onRelease() {
		dispatchStateChange(8);
	}
		
	// States: 0 idle, 1 initialized, 2 preparing, 3 prepared, 4 started,
	// 5 stopped, 6 paused, 7 playback completed, 8 end, 9 error
	protected void dispatchStateChange(int newState) {
		int previous = mCurrentState;
		mCurrentState = newState;
		// The field is updated before the callback, so the previous value has to be kept in a
		// local.
		mListener.onMediaPlayerStateChanged(previous, newState);
	}
}
