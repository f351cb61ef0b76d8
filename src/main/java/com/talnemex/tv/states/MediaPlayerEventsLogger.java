/*
 * Logs media-player events to the debug log and, through the base adapter, passes every state
 * transition to a nested listener that logs it with the milliseconds since the previous one.
 * mPlayer is set only by onAttachMediaPlayer, so that call must come before onSeekComplete or
 * onPrepared, which read it. Info and error codes are printed both as a padded name and as aligned
 * decimal and hex text from getUserFriendlyNumber. Handlers that call super keep the base class's
 * state tracking, which is what feeds the state log.
 */
package com.talnemex.tv.states;

import android.text.TextUtils;

import com.talnemex.tv.player.IMediaPlayer;
import com.talnemex.utils.LogTv;

public class MediaPlayerEventsLogger extends MediaPlayerStateMachineAdapter {
	
	public static final String TAG = "MediaPlayerLogger";
	
	/**
	 * Null until onAttachMediaPlayer runs; read by the seek and prepared handlers and by
	 * showPlayerType.
	 */
	private IMediaPlayer mPlayer;

	public MediaPlayerEventsLogger() {
		// Every dispatchStateChange in the base class reaches this state logger, so each
		// transition is written to the log.
		super(new MediaPlayerStateLogger());
	}
	
	@Override
	public void onAttachMediaPlayer(IMediaPlayer player) {
		super.onAttachMediaPlayer(player);
		
		mPlayer = player;
	}
	
	@Override
	public void onSeekComplete() {
		LogTv.d(TAG, "on seek complete. pos - ", mPlayer.getCurrentPosition());
	};
	
	@Override
	public void onPrepared() {
		// super runs first, so the transition to Prepared is logged before the player type line.
		super.onPrepared();
		showPlayerType(mPlayer);
	};
	
	@Override
	public void onBufferingUpdate(int percent) {
		// Log buffering update (each time), percent right-aligned to three chars
		String percentLog = String.valueOf(percent);
		// Examples: 5 becomes "  5", 42 becomes " 42", and 100 is left as "100".
		if(percent < 10)
			percentLog = "  " + percentLog;
		else if(percent < 100)
			percentLog = " " + percentLog;
		
		LogTv.d(TAG, "on buffering complete( -", percentLog, "%");
	}

	@Override
	public void onInfo(int what, int extra) {
		LogTv.d(TAG, "on info.  what(", getInfoWhatString(what), ";", getUserFriendlyNumber(what), "). extra(", getUserFriendlyNumber(extra), ")");
	}
	
	@Override
	public void onError(int what, int extra) {
		// The event is logged before super dispatches the Error state, so this line comes before
		// the state change line.
		LogTv.d(TAG, "on error. what(", getErrorWhatString(what), ";", getUserFriendlyNumber(what), "). extra(", getUserFriendlyNumber(extra), ")");
		super.onError(what, extra);
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
		LogTv.d(TAG, "on video size changed. ", width, " X ", height);
	}
	
	@Override
	public void onSetDataSource(String path, int seekPosition) {
		LogTv.d(TAG, "on set data source(seek to ", seekPosition, ") path - ", path);
		// A null or empty path is still logged, but super is skipped, so no Initialized state is
		// dispatched for it.
		if(TextUtils.isEmpty(path))
			return;
		
		super.onSetDataSource(path, seekPosition);
	}
	
	/**
	 * Minimum widths: hex digits are zero-filled to 4, and decimal text is space-filled to 5
	 * characters.
	 */
	private static final int NUMBER_OF_CHARS_IN_HEX = 4;
	private static final int NUMBER_OF_CHARS_DEC = 5;
	private static final String ZERO = String.valueOf(0);
	
	/**
	 * Longer values are not cut. For example, 701 gives "  701 - 0x02BD", while -1301 gives "-1301
	 * - 0xFFFFFAEB", because toHexString prints the two's complement of a negative value.
	 */
	private static String getUserFriendlyNumber(int value)  {
		StringBuilder builder = new StringBuilder();
		
		// Write dec value
		String decString = String.valueOf(value);
		int length = decString.length();
		int stub = NUMBER_OF_CHARS_DEC - length;
		for (int index = 0; index < stub; ++index) {
			builder.append(" ");
		}
		builder.append(decString);

		// Add separator
		builder.append(" - ").append("0x");
		
		// Write hex value
		String hexString = Integer.toHexString(value);
		length = hexString.length();
		if(length < NUMBER_OF_CHARS_IN_HEX) {
			stub = NUMBER_OF_CHARS_IN_HEX - length;
			for(int index = 0; index < stub; ++index)
				builder.append(ZERO);
		}
		
		builder.append(hexString.toUpperCase());
		
		return builder.toString();
	}
	
	/**
	 * Most names are padded with spaces to the same width as the blank default, so the decimal and
	 * hex columns after them line up. DEVICE_DECODER_LAGGING is longer than that width.
	 */
	private static String getInfoWhatString(int what) {
		String result = null;
		switch (what) {
		case -1301:
			result = "DEVICE_DECODER_LAGGING";
			break;
		case 3:
			result = "V_RENDERING_START  ";
			break;
		case 700:
			result = "V_TRACK_LAGGING    ";
			break;
		case 701:
			result = "BUFFERING_START    ";
			break;
		case 702:
			result = "BUFFERING_END      ";
			break;
		case 703:
			result = "NETWORK_BANDWIDTH  ";
			break;
		case 800:
			result = "BAD_INTERLEAVING   ";
			break;
		case 801:
			result = "NOT_SEEKABLE       ";
			break;
		case 802:
			result = "METADATA_UPDATE    ";
			break;
		case 1:
			result = "UNKNOWN            ";
			break;
		default:
			result = "                   ";
			break;
		}
		return result;
	}

	/**
	 * Each name and the blank default are 15 characters wide, so the number columns line up for
	 * any code.
	 */
	private static String getErrorWhatString(int what) {
		String result = null;
		switch (what) {
		case -2001:
			result = "DEV_PROVISION  ";
			break;
		case -1301:
			result = "DEV_DEC_LAGG   ";
			break;
		case -2002:
			result = "DEV_NOT_SECURED";
			break;
		case 100:
			result = "SERVER_DIED    ";
			break;
		case -1010:
			result = "UNSUPPORTED    ";
			break;
		case -1004:
			result = "ERROR_IO       ";
			break;
		case -1007:
			result = "MALFORMED      ";
			break;
		case 201:
			result = "CODEC_FAILED   ";
			break;
		case -110:
			result = "TIMED_OUT      ";
			break;
		case 1:
			result = "UNKNOWN        ";
			break;
		default:
			result = "               ";
			break;
		}
		return result;
	}

	/**
	 * Keeps the last state id for toString and the time of the last change, so each log line can
	 * show how long the previous state lasted.
	 */
	private static final class MediaPlayerStateLogger implements IMediaPlayerStateChangeListener {
		
		private int mStateCode = -1;
		/**
		 * Set at construction, so the first transition's delay is measured from when the logger
		 * was created.
		 */
		private long mLastStateChangeTime = -1;
		
		public MediaPlayerStateLogger() {
			mLastStateChangeTime = System.currentTimeMillis();
		}
		
		@Override
		public void onMediaPlayerStateChanged(int previousId, int currentId) {
			
			mStateCode = currentId;
			long currentTime = System.currentTimeMillis();
			long diff = currentTime - mLastStateChangeTime;
			mLastStateChangeTime = currentTime;
			
			// The tag is the outer TAG with "State" added, which keeps transition lines separate
			// from event lines.
			LogTv.d(MediaPlayerEventsLogger.TAG + "State", "on state changed: from ", getCodeString(previousId), " to ", getCodeString(currentId), ". (ms)", diff);
		}
		
		@Override
		public String toString() {
			return "State - " + getCodeString(mStateCode);
		}
		
		/**
		 * Ids outside 0 to 9 give the "Uknown" text. "Playback completed" is the only name not
		 * padded to 11 characters.
		 */
		private static final String getCodeString(int id) {
			String result = "Uknown     ";
			
			switch (id) {
			case 8: 
				result = "End        "; 
				break;
			case 9:
				result = "Error      ";
				break;
			case 0:
				result = "Idle       ";
				break;
			case 1:
				result = "Initialized";
				break;
			case 6:
				result = "Paused     ";
				break;
			case 7:
				result = "Playback completed";
				break;
			case 3:
				result = "Prepared   ";
				break;
			case 2:
				result = "Preparing  ";
				break;
			case 4:
				result = "Started    ";
				break;
			case 5:
				result = "Stopped    ";
				break;
			}
			
			return result;
		}
	}
	
	private static final void showPlayerType(IMediaPlayer player) {
		LogTv.d(TAG, "Player type: ", player.getPlayerType());
	}
}
