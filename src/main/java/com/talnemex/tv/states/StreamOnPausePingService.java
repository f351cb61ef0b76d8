/*
 * Sends an HTTP request to the current stream URL every 10 seconds, on a single background thread,
 * while the player is paused. Any other state change stops it. The URL comes from onSetDataSource,
 * and dispatchStateChange is overridden, so the null listener passed to the base class is never
 * called.
 */
package com.talnemex.tv.states;

import com.talnemex.tv.player.IMediaPlayer;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.http.tasks.HttpTaskNoAnswer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class StreamOnPausePingService extends MediaPlayerStateMachineAdapter {

	private ScheduledExecutorService executor;
	private ScheduledFuture<?> mBeat;
	private String mStreamUrl;

	public StreamOnPausePingService() {
		// A null listener works only because dispatchStateChange below never calls super.
		super (null);
	}

	@Override
	public void onAttachMediaPlayer(IMediaPlayer player) {
		super.onAttachMediaPlayer(player);
		LogTv.d(this, "stream ping service initialized");
	}
	
	@Override
	public void onSetDataSource(String path, int seekPosition) {
		mStreamUrl = path;
		super.onSetDataSource(path, seekPosition);
	}

	@Override
	protected void dispatchStateChange(int newState) {
		// 6 - paused
		if(newState == 6) {
			startUrlUpdate();
		} else {
			stopUrlUpdate();
		}
	}

	private void stopUrlUpdate() {
		// mBeat and executor are cleared together, so the next pause builds a fresh executor.
		// Calling this while not paused does nothing.
		if(mBeat != null) {
			mBeat.cancel(true);
			mBeat = null;
			executor.shutdownNow();
			executor = null;
		}
	}

	private void startUrlUpdate() {
		// The mBeat check keeps repeated pause events from scheduling a second task. URLs that
		// PlayerUtils.isHttp rejects schedule nothing.
		if(mBeat == null && PlayerUtils.isHttp(mStreamUrl)) {
			// A single-thread executor is created when pinging starts and shut down when it stops.
			if(executor == null) {
				executor = Executors.newScheduledThreadPool(1);
			}
			
			// Copied so that a later onSetDataSource does not change the URL of a task already
			// scheduled.
			final String streamUrl = mStreamUrl;
			Runnable pingCommand = new Runnable() {
				@Override
				public void run() {
					LogTv.d(StreamOnPausePingService.this, "send on pause ping");
					send (streamUrl);
				}
			};
			
			// The first ping comes 10 seconds after the pause, and each later one comes 10 seconds
			// after the previous run ends.
			mBeat = executor.scheduleWithFixedDelay(pingCommand, PING_DELAY_MS, PING_DELAY_MS, TimeUnit.MILLISECONDS);
		}
	}

	private static void send(String url) {
		HttpTaskNoAnswer task = new HttpTaskNoAnswer(url);
		// run is called directly, so the task starts on the scheduler thread that called send.
		task.run();
	}

	private static final int PING_DELAY_MS = 10 * 1000;
}
