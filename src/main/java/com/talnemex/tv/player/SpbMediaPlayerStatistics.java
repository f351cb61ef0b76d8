/*
 * Collects playback events from an IMediaPlayer's callbacks, encodes them as compact text records,
 * and periodically sends batches to a statistics server as GET parameters. setParams supplies the
 * server and identifiers and starts a heartbeat; player callbacks then append events to a shared
 * payload buffer. The buffer is flushed when the heartbeat fires, when it reaches
 * MAX_COLLECTED_CHARS, or when the player is reset. For native players, the player's own statistic
 * strings are pulled into the payload; for other players, a current-state record is collected
 * every second. All timers run on one Handler, and requests go out through a single-thread
 * executor.
 */
package com.talnemex.tv.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.tv.states.ITalneMexMediaPlayerStatistics;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.Util;
import com.talnemex.utils.http.tasks.HttpTaskDownload;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Each event is built as a type code followed by ":"-prefixed arguments and ended with ";", for
 * example "pp:<timestamp>:12000;" for a pause at 12000 ms in a VOD item.
 */
public class SpbMediaPlayerStatistics implements ITalneMexMediaPlayerStatistics {

    private static final String VERSION = "1";
    private static final String DEVICE_OS = "android";
    private static final String ORIENTATION_LANDSCAPE = "l";

    //player types
    private static final String TALNEMEX_PLAYER = "talnemex";
    private static final String DEFAULT_PLAYER = "default";

    //player state
    private static final String PLAYER_STATE_PLAYING = "p";
    private static final String PLAYER_STATE_BUFFERING = "b";
    private static final String PLAYER_STATE_PAUSED = "pd";

    //freeze reason
    private static final String FREEZ_REASON_BUFFERING = "b";

    //connection type
    private static final String CONNECTION_TYPE_MOBILE = "m";
    private static final String CONNECTION_TYPE_WIFI = "w";

    //arguments
    private static final String ARGS_SEPARATOR = ":";
    private static final String EVENT_SEPARATOR = ";";
    private static final String RESOLUTION_SEPARATOR = "x";

    //event types and other attributes
    private static final String PLAYING_RESUMED = "pr";
    private static final String PLAYING_PAUSED = "pp";
    private static final String SESSION_TERMINATED = "t";
    private static final String SESSION_STARTED = "s";
    private static final String FREEZE_STARTED = "fs";
    private static final String FREEZE_ENDED = "fe";
    private static final String PLAYBACK_ERROR = "e";
    private static final String INITIAL_BUFFERING_STARTED = "ibs";
    private static final String INITIAL_BUFFERING_ENDED = "ibe";
    private static final String CURRENT_PLAYBACK_STATE = "c";

    //reason that session was terminated
    private static final String TERMINATE_REASON_BY_USER = "u";
    private static final String TERMINATE_REASON_PLAYER_CRASH = "c"; //for media player
    private static final String TERMINATE_REASON_NETWORK_ERROR = "n";

    //message related consts
    private static final int MAX_COLLECTED_CHARS = 1500;
    /**
     * Both periods are in milliseconds. HEARTBEAT_PERIOD is also the fallback heartbeat interval,
     * used in seconds (5) when parsing the configured interval.
     */
    private static final int CURRENT_STATE_PERIOD = 1000;
    private static final int HEARTBEAT_PERIOD = 5000;
    /**
     * Preferences key for a counter that is incremented once per constructed instance, giving each
     * instance its own app-session number.
     */
    private static final String SESSION_ID = "StatisticsSessionID";
    
    //media player states
    private static final int MEDIA_PLAYER_STATE_ERROR = 0;
    private static final int MEDIA_PLAYER_IDLE = 1;
    private static final int MEDIA_PLAYER_INITIALIZED = 2;
    private static final int MEDIA_PLAYER_PREPARING = 3;
    private static final int MEDIA_PLAYER_PREPARED = 4;
    private static final int MEDIA_PLAYER_STARTED = 5;
    private static final int MEDIA_PLAYER_PAUSED = 6;
    private static final int MEDIA_PLAYER_STOPPED = 7;
    private static final int MEDIA_PLAYER_PLAYBACK_COMPLETE = 8;
    private static final int MEDIA_PLAYER_STATE_TERMINATED = 9;
    
    //parameters
    private static final String PARAM_VERSION = "v";
    private static final String PARAM_TIMESTAMP = "ts";
    private static final String PARAM_DEVICE_OS = "do";
    private static final String PARAM_APP_SESSION_ID = "s";
    private static final String PARAM_APP_ID = "a";
    private static final String PARAM_USER_ID = "u";
    private static final String PARAM_DEVICE_ID = "d";
    private static final String PARAM_ITEM_ID = "i";
    private static final String PARAM_WATCH_SESSION_ID = "w";
    private static final String PARAM_NUMBER = "n";
    private static final String PARAM_DEVICE_PLAYER = "dp";
    private static final String PARAM_PAYLOAD = "p";

    //keys of the settings bundle
    protected static final String HREF = "href";
    protected static final String DEVICE_ID = "device_id";
    protected static final String APP_ID = "app_id";
    protected static final String USER_ID = "user_id";
    protected static final String WATCH_ITEM_ID = "watch_item_id";
    protected static final String WATCH_ITEM_TYPE = "watch_item_type";
    protected static final String WATCH_ID = "watch_id";
    protected static final String INTERVAL = "interval";

    /**
     * Static, so the static getNetworkType can use it; it stays null if no ApplicationBase
     * instance exists, and then the connection type is reported as empty.
     */
    static ConnectivityManager mConnectivityManager = null;

    /**
     * One worker thread, so statistics requests are executed in the order they are submitted.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the looper of the thread that constructs this object, so construction must happen
     * on a thread with a Looper; all timer callbacks then run on that thread.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mHeartbeat = new Runnable() {
		@Override
		public void run() {
			onHeartbeat();
		}
	};
    private final Runnable mCurrentStateTimer = new Runnable() {
    	@Override
    	public void run() {
    		sendCurrentState();
    	}
	};

    private IMediaPlayer mPlayer = null;
    private int mCurrentPlayerState = MEDIA_PLAYER_IDLE;
    private boolean mIsNative;
    private int mHeartbeatNumber;
    private ArrayList<NameValuePair> mStaticParams;
    /**
     * Pending events not yet sent. resetPayload replaces the buffer rather than clearing it.
     */
    private StringBuffer mPayload;
    private String mTerminateReason;
    private String mServer = null;
    private int mHeartbeatPeriod = HEARTBEAT_PERIOD;
    /**
     * Zero means no buffering is in progress. It is set when buffering starts and cleared when
     * buffering ends.
     */
    private long mBufferingStartTime = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mVideoBandwidth = 0;
    /**
     * Position captured in onStop so a later session-terminated event can report where playback
     * stopped. It is cleared again by onStart.
     */
    private String mStoppedPosition;
    private boolean mIsVod;
    private long mPlayingStartTime = 0;
    /**
     * True from setParams until the first buffering period ends, or until buffering starts more
     * than 5000 ms after mPlayingStartTime.
     */
    private boolean mInitialBuffering;
    private String mAppSessionID;

    public SpbMediaPlayerStatistics() {
    	mHeartbeatNumber = 0;
    	mIsNative = false;
    	resetPayload();
    	ApplicationBase app = ApplicationBase.getInstance();
    	if (app != null) {
    		mConnectivityManager = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
    		SharedPreferences prefs = app.getSharedPreferences();
    		// Reads the stored counter (default 1) and immediately stores the next value.
    		// Successive instances therefore get 1, 2, 3, and so on.
    		int statSessionID = prefs.getInt(SESSION_ID, 1);
    		prefs.edit().putInt(SESSION_ID, statSessionID + 1).commit();
    		mAppSessionID = Integer.toString(statSessionID);
    	}
    }

	@Override
	public void setParams(Bundle params) {
		// A nonzero heartbeat number means something was already sent under the old parameters, so
		// the pending data is flushed with those parameters before they are replaced.
		if (mHeartbeatNumber != 0)
			send();
		if (params == null) {
			mServer = null;
		} else {
			String server = params.getString(HREF);
			// An empty href leaves every existing setting untouched; only a null bundle disables
			// sending.
			if (!TextUtils.isEmpty(server)) {
				mServer = server;
				mStaticParams = new ArrayList<NameValuePair>();
				addPair(mStaticParams, PARAM_VERSION, VERSION);
				addPair(mStaticParams, PARAM_DEVICE_OS, DEVICE_OS);
				String deviceID = params.getString(DEVICE_ID);
				// The app-session value is "<deviceId>_<counter>" (for example "abc_7"), or just
				// the counter when no device id is given.
				StringBuilder session = new StringBuilder();
				if (!TextUtils.isEmpty(deviceID)) {
					session.append(deviceID).append("_");
				}
				session.append(mAppSessionID);
				addPair(mStaticParams, PARAM_APP_SESSION_ID, session.toString());
				// addPair skips null values, so missing bundle entries are simply left out of the
				// query.
				addPair(mStaticParams, PARAM_APP_ID, params.getString(APP_ID));
				addPair(mStaticParams, PARAM_USER_ID, params.getString(USER_ID));
				addPair(mStaticParams, PARAM_DEVICE_ID, params.getString(DEVICE_ID));
				addPair(mStaticParams, PARAM_ITEM_ID, params.getString(WATCH_ITEM_ID));
				addPair(mStaticParams, PARAM_WATCH_SESSION_ID, params.getString(WATCH_ID));
				// An explicit item type wins; otherwise VOD is inferred from the server URL
				// containing "t=v". VOD decides whether positions are reported.
				if (params.containsKey(WATCH_ITEM_TYPE))
					mIsVod = TextUtils.equals(params.getString(WATCH_ITEM_TYPE), "v");
				else
					mIsVod = mServer.contains("t=v");
				// The interval is given in seconds. It is clamped to at least 1 and then converted
				// to ms, so "10" gives 10000 and "0" gives 1000.
				mHeartbeatPeriod = Util.parseInt(params.getString(INTERVAL), HEARTBEAT_PERIOD / 1000);
				if (mHeartbeatPeriod < 1)
					mHeartbeatPeriod = 1;
				mHeartbeatPeriod *= 1000;
				// Starts a fresh watch: initial-buffering tracking, the reported sequence number
				// from 0, an empty payload, and a heartbeat timer restarted from now.
				mInitialBuffering = true;
				mPlayingStartTime = System.currentTimeMillis();
				mBufferingStartTime = 0;
				mVideoHeight = 0;
				mVideoWidth = 0;
				mVideoBandwidth = 0;
				mPlayer = null;
				mHeartbeatNumber = 0;
				mTerminateReason = null;
				resetPayload();
				mHandler.removeCallbacks(mHeartbeat);
				mHandler.postDelayed(mHeartbeat, mHeartbeatPeriod);
				LogTv.i(this, "setParams");
			}
		}
	}

	@Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		LogTv.i(this, "info what:" + what + " extra: " + extra);
		// The zero check ignores repeated BUFFERING_START notices while buffering is already in
		// progress.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mBufferingStartTime == 0) {
			mBufferingStartTime = System.currentTimeMillis();
			// Buffering that begins more than 5 s after setParams counts as a freeze, not initial
			// buffering. For example, a start at +7000 ms yields an "fs" event.
			if ((mBufferingStartTime - mPlayingStartTime) > 5000)
				mInitialBuffering = false;
			if (mInitialBuffering)
				collectEvent(getEvent(INITIAL_BUFFERING_STARTED, mp));
			else
				collectEvent(getFreezeStartedEvent(mp));
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mBufferingStartTime > 0) {
			long bufferingTime = getBufferingDuration();
			if (mInitialBuffering)
				collectEvent(getBufferingEndedEvent(mp, bufferingTime));
			else
				collectEvent(getFreezeEndedEvent(mp, bufferingTime));
			mBufferingStartTime = 0;
			mInitialBuffering = false;
		} else if (what == 703) {
			// network bandwidth info: the value is passed in extra
			mVideoBandwidth = extra;
		}
        return false;
    }

    @SuppressLint("NewApi")
	@Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
    	LogTv.i(this, "error what:" + what + " extra: " + extra);
    	// The error code picks the terminate reason used by both the error event here and the
    	// later session-terminated event.
    	setCurrentPlayerState(MEDIA_PLAYER_STATE_ERROR);
    	setTerminateReason(what);
    	// A native player supplies its own event strings, which are flushed immediately. For other
    	// players, an "e" event is built from the position, the reason and the encoded error
    	// codes.
    	if (PlayerUtils.isNative(mp)) {
    		if (getEventsFromPlayer(mp))
        		send();
    	} else {
    		collectEvent(getPlaybackErrorEvent(getPosition(mp), mTerminateReason, getErrorId(what, extra)));
    	}
    	// Returning false leaves error handling to the player's other listeners.
    	return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
    	LogTv.i(this, "seek complete");
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    	LogTv.i(this, "buffering percent: " + percent);
    	// Progress updates only matter during initial buffering. A first update below 100% is
    	// treated as a buffering start, and any later update while buffering is treated as its
    	// end.
    	if (mInitialBuffering) {
	    	if (mBufferingStartTime == 0 && percent != 100)
	    		onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
	    	else if (mBufferingStartTime != 0)
	    		onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
    	}
    }


	@Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
		LogTv.i(this, "video size changed width: " + width + " height: " + height);
		// Stored for the resolution field of current-state records; zero or negative sizes make
		// that field empty.
		mVideoWidth = width;
		mVideoHeight = height;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
    	LogTv.i(this, "onPrepared");
    	setCurrentPlayerState(MEDIA_PLAYER_PREPARED);
    	collectEvent(getCurrentPlaybackState(mp));
    }

	@Override
	public void onCompletion(IMediaPlayer mp) {
		LogTv.i(this, "onCompletion");
		setCurrentPlayerState(MEDIA_PLAYER_PLAYBACK_COMPLETE);
	}

	@Override
	public void onRelease(IMediaPlayer mp) {
		LogTv.i(this, "onRelease");
		// Terminates and flushes the session, then restarts the request sequence number at 0 for
		// the next use.
		onReset(mp);
		mHeartbeatNumber = 0;
	}

	@Override
	public void onPrepare(IMediaPlayer player) {
		LogTv.i(this, "onPrepare");
		mPlayer = player;
		mIsNative = PlayerUtils.isNative(mPlayer);
		setCurrentPlayerState(MEDIA_PLAYER_PREPARING);
	}

	@Override
	public void onPrepareAsync(IMediaPlayer player) {
		LogTv.i(this, "onPrepareAsync");
		mPlayer = player;
		mIsNative = PlayerUtils.isNative(mPlayer);
		setCurrentPlayerState(MEDIA_PLAYER_PREPARING);
	}

	@Override
	public void onPause(IMediaPlayer player) {
		LogTv.i(this, "onPause");
		setCurrentPlayerState(MEDIA_PLAYER_PAUSED);
		collectEvent(getEvent(PLAYING_PAUSED, player));
	}

	@Override
	public void onStart(IMediaPlayer player) {
		LogTv.i(this, "onStart");
		mStoppedPosition = null;
		// collected event for resume
		if (mCurrentPlayerState == MEDIA_PLAYER_PAUSED)
			collectEvent(getEvent(PLAYING_RESUMED, player));
		setCurrentPlayerState(MEDIA_PLAYER_STARTED);
	}

	@Override
	public void onReset(IMediaPlayer player) {
		LogTv.i(this, "onReset");
		// Reset can run twice (directly and via onRelease). This check ensures a single "t" event
		// per session.
		boolean hasActiveSession = mCurrentPlayerState != MEDIA_PLAYER_STATE_TERMINATED;
		setCurrentPlayerState(MEDIA_PLAYER_STATE_TERMINATED);
		// send state only if some session has been initiated
		if (hasActiveSession)
			collectEvent(getSessionTerminatedEvent(player, getSessionTerminationReason()));
		// The flush runs before mPlayer is cleared, because send pulls statistics from the current
		// player.
		send();
		// clear state
		mPlayer = null;
		mHandler.removeCallbacks(mHeartbeat);
		mHandler.removeCallbacks(mCurrentStateTimer);
	}
	
	@Override
	public void onStop(IMediaPlayer player) {
		LogTv.i(this, "onStop");
		// Capture the position before the state changes, for the terminated event built later in
		// onReset.
		mStoppedPosition = getPosition(player);
		setCurrentPlayerState(MEDIA_PLAYER_STOPPED);
	}
	
	@Override
	public void onDownloadComplete(int code, HttpResponse response,	InputStream content, Bundle params) {
		// it is for responses on sent statistics - do not process them 
	}

	@Override
	public void onSetDataSource(IMediaPlayer player, final String path, final int streamType) {
		if (!TextUtils.isEmpty(path)) {
			LogTv.i(this, "onSetDataSource position:" + streamType);
			mPlayer = player;
			mIsNative = PlayerUtils.isNative(mPlayer);
			// move media player to "initialized" state as we do not track setDataSource 
			if (mCurrentPlayerState == MEDIA_PLAYER_IDLE)
				setCurrentPlayerState(MEDIA_PLAYER_INITIALIZED);
			// new sequence of messages for new path
			resetPayload();
			// The stream type fills the position slot of the "s" event for VOD items, clamped to
			// 0. For live items the slot is left empty.
			collectEvent(getEvent(SESSION_STARTED, streamType));
			mHandler.removeCallbacks(mCurrentStateTimer);
			// Starts the once-per-second current-state loop; removing first avoids running two
			// loops after repeated calls.
			mHandler.postDelayed(mCurrentStateTimer, CURRENT_STATE_PERIOD);
		}
	}
	
	@Override
	public boolean isEnabled() {
		return !TextUtils.isEmpty(mServer);
	}
	
	// private section 

	private void onHeartbeat() {
		send();
		// Re-posts itself, so heartbeats continue until onReset or setParams removes them.
		mHandler.postDelayed(mHeartbeat, mHeartbeatPeriod);
	}
	
	private String getSessionTerminationReason() {
		// Without a recorded error, termination is attributed to the user.
		return TextUtils.isEmpty(mTerminateReason) ? TERMINATE_REASON_BY_USER : mTerminateReason;
	}
	
	private void setTerminateReason(int code) {
		// Only these two error codes set a reason; other codes keep whatever reason was recorded
		// before.
		if (code == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
			mTerminateReason = TERMINATE_REASON_PLAYER_CRASH;
		else if (code == MediaPlayer.MEDIA_ERROR_IO)
			mTerminateReason = TERMINATE_REASON_NETWORK_ERROR;
	}
	
	@SuppressLint("NewApi")
	private String getErrorId(int what, int extra) {
		String errorID = "";
		// Encodes the codes as JSON, then as unpadded single-line Base64. For example, what=1 and
		// extra=-1004 become the Base64 of {"what":1,"extra":-1004}. On failure, or on API levels
		// below 8, the result is the empty string.
		if (Build.VERSION.SDK_INT >= 8) {
			JSONObject json;
	        try {
	            json= new JSONObject();
	            json.put("what", what);
	            json.put("extra", extra);
	            errorID = new String(Base64.encode(json.toString().getBytes("UTF-8"), Base64.NO_PADDING|Base64.NO_WRAP));
	        } catch (Throwable e) {
	        }
		}
		return errorID;
	}
	
	private long getBufferingDuration() {
		return mBufferingStartTime > 0 ? System.currentTimeMillis()	- mBufferingStartTime : 0;
	}
	
	private void resetPayload() {
		mPayload = new StringBuffer(64);
	}
	
	private String getPosition(final IMediaPlayer player) {
		String playerPosition = "";
		// Positions are reported only for VOD. Live items, or a null player, give an empty field.
		if (player != null && mIsVod) {
			int pos = 0;
			try {
				// Any exception from the player counts as position 0, and negative positions are
				// clamped to 0.
				pos = player.getCurrentPosition();
			} catch (Throwable e) {
			}
			playerPosition = Integer.toString(pos < 0 ? 0 : pos);
		}
		return playerPosition;
	}
	
	private String getEvent(final String type, final int position) {
		StringBuilder sb = createEventBuilder(type);
		appendArg(sb, System.currentTimeMillis()); 
		// Live items still get the separator, so the field count stays the same: "s:<ts>:;".
		if (mIsVod) {
			appendArg(sb, position < 0 ? 0 : position);
		}
		else
			appendArg(sb);
		return buildEvent(sb);
	}

	private String getEvent(final String type, final IMediaPlayer player) {
		StringBuilder sb = createEventBuilder(type);
		appendArg(sb, System.currentTimeMillis());
		appendArg(sb, getPosition(player));
		return buildEvent(sb);
	}
	
	public String getCurrentPlaybackState(final IMediaPlayer player) {
		// Field layout: "c:ts:pos:fr:0:0:0:bandwidth:WxH:l:state:codec:net:quality;". For a live
		// 1280x720 stream playing on Wi-Fi, this gives "c:<ts>:::0:0:0:0:1280x720:l:p::w:;".
		StringBuilder sb = createEventBuilder(CURRENT_PLAYBACK_STATE);
		appendArg(sb, System.currentTimeMillis());
		appendArg(sb, getPosition(player));
		appendArg(sb); // reserved for framerate
		appendArg(sb, 0); //reserved for bitrate
		appendArg(sb, 0); //reserved for audio bitrate 
		appendArg(sb, 0); //reserved for volume
		appendArg(sb, mVideoBandwidth); //video bandwidth
		appendResolution(sb, mVideoWidth, mVideoHeight);
		appendArg(sb, ORIENTATION_LANDSCAPE); //TODO: add orientation 
		appendArg(sb, getPlayerState());
		appendArg(sb); //reserved for video codec 
		appendArg(sb, getNetworkType());
		appendArg(sb); //reserved for quality 
		return buildEvent(sb);
	}
	
	private String getPlayerState() {
		// Precedence is paused ("pd"), then buffering ("b"), then started ("p"). Every other state
		// gives an empty field.
		return mCurrentPlayerState == MEDIA_PLAYER_PAUSED ? PLAYER_STATE_PAUSED : 
			mBufferingStartTime > 0 ? PLAYER_STATE_BUFFERING : mCurrentPlayerState == MEDIA_PLAYER_STARTED ?
					PLAYER_STATE_PLAYING : "";
	}
	
	private String getBufferingEndedEvent(final IMediaPlayer player, final long duration) {
		StringBuilder sb = createEventBuilder(INITIAL_BUFFERING_ENDED);
		appendArg(sb, System.currentTimeMillis());
		appendArg(sb, getPosition(player));
		appendArg(sb, duration);
		return buildEvent(sb);
	}	
	
	private String getFreezeStartedEvent(final IMediaPlayer player) {
		StringBuilder sb = createEventBuilder(FREEZE_STARTED);
		appendArg(sb, System.currentTimeMillis());
		appendArg(sb, getPosition(player));
		appendArg(sb, FREEZ_REASON_BUFFERING);
		return buildEvent(sb);
	}
	
	private String getFreezeEndedEvent(final IMediaPlayer player, final long freezeDuration) {
		StringBuilder sb = createEventBuilder(FREEZE_ENDED);
		appendArg(sb, System.currentTimeMillis());
		appendArg(sb, getPosition(player));
		appendArg(sb, FREEZ_REASON_BUFFERING);
		appendArg(sb, freezeDuration);
		return buildEvent(sb);
	}
	
	private String getSessionTerminatedEvent(final IMediaPlayer player, final String reason) {
		StringBuilder sb = createEventBuilder(SESSION_TERMINATED);
		appendArg(sb, System.currentTimeMillis());
		// The stored stop position is used because the player may already be reset by now. Live
		// items, or no stop, leave the field empty.
		if (mIsVod && mStoppedPosition != null)
			appendArg(sb, mStoppedPosition);
		else
			appendArg(sb);
		appendArg(sb, reason);
		return buildEvent(sb);
	}	
	
	/**
	 * Static and public so callers without an instance can build an error record. A null reason is
	 * reported as a player crash ("c").
	 */
	public final static String getPlaybackErrorEvent(final String position, final String reason, final String errorID) {
		final String reasonStr = reason == null ? TERMINATE_REASON_PLAYER_CRASH : reason;
		StringBuilder sb = createEventBuilder(PLAYBACK_ERROR);
		appendArg(sb, System.currentTimeMillis());
		appendArg(sb, position);
		appendArg(sb, reasonStr);
		appendArg(sb, errorID);
		return buildEvent(sb);
	}	
	
	private void setCurrentPlayerState(int currentPlayerState) {
		LogTv.i(this, "setCurrentPlayerState from: " + mCurrentPlayerState + " to: " + currentPlayerState);
		mCurrentPlayerState = currentPlayerState;
	}

	private boolean getEventsFromPlayer(IMediaPlayer player) {
		boolean res = false;
		if (player != null) {
			// The player's own strings are appended as-is; they bypass the MAX_COLLECTED_CHARS
			// check in collectEvent. The method returns true whenever the player gave a non-null
			// array, even an empty one.
			String[] events = player.getStatistic();
			if (events != null) {
				try {
					for (String event : events) {
						mPayload.append(event);
					}
					res = true;
				} catch (Throwable e) {
				}
			}
		}
		return res;
	}
	
	private static String getNetworkType() {
		String connectionType = "";
		if (mConnectivityManager == null)
			return connectionType;
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		// Only connected networks are classified: Wi-Fi and WiMAX give "w", the mobile variants
		// give "m", and any other type gives "".
		if (info != null && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
			int type = info.getType();
			if(type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_WIMAX)
				connectionType = CONNECTION_TYPE_WIFI;
			else if(type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_MOBILE_DUN
					|| type == ConnectivityManager.TYPE_MOBILE_HIPRI || type == ConnectivityManager.TYPE_MOBILE_MMS
                    || type == ConnectivityManager.TYPE_MOBILE_SUPL)
				connectionType = CONNECTION_TYPE_MOBILE;
		}
		return connectionType;
	}
	
	private void sendCurrentState() {
		// A null player ends the loop because nothing re-posts the timer. onReset and
		// onSetDataSource also remove or restart it.
		if (mPlayer != null) {
			if (mIsNative) {
				if (getEventsFromPlayer(mPlayer))
					sendIfNeeded();
			}
			else
				collectEvent(getCurrentPlaybackState(mPlayer));
			mHandler.postDelayed(mCurrentStateTimer, CURRENT_STATE_PERIOD);
		}
	}
	
	private void collectEvent(String event) {
		// Events are dropped once the payload holds 1500 chars. The event that crosses the limit
		// is still appended, so a batch can exceed 1500.
		if (mPayload.length() < MAX_COLLECTED_CHARS && !TextUtils.isEmpty(event)) {
			mPayload.append(event);
		}
		sendIfNeeded();
	}
	
	private void sendIfNeeded() {
		// A size-triggered flush also restarts the heartbeat, so the next heartbeat comes a full
		// period after this batch.
		if (mPayload.length() >= MAX_COLLECTED_CHARS) {
			send();
			mHandler.removeCallbacks(mHeartbeat);
			mHandler.postDelayed(mHeartbeat, mHeartbeatPeriod);
		}
	}
	
	private void send() {
		// Sending requires a server, a non-empty payload, and a current player whose getStatistic
		// returns an array; that call also appends the player's strings first.
		if (!isEnabled() || !getEventsFromPlayer(mPlayer) || mPayload == null || mPayload.length() == 0)
			return;
		HttpTaskDownload download = new HttpTaskDownload(mServer, null, 5);
		download.setOnReadyListener(this);
		// Each request carries the static identifiers plus the player kind, a send timestamp, the
		// sequence number and the encoded events.
		download.addGetParams(mStaticParams);
		download.addGetParam(PARAM_DEVICE_PLAYER, mIsNative ? TALNEMEX_PLAYER : DEFAULT_PLAYER);
		download.addGetParam(PARAM_TIMESTAMP, Long.toString(System.currentTimeMillis()));
		download.addGetParam(PARAM_NUMBER, Integer.toString(mHeartbeatNumber));
		download.addGetParam(PARAM_PAYLOAD, mPayload.toString());
		// The request runs on the executor thread. The payload string is captured above, so
		// resetting the buffer afterwards does not affect it.
		mExecutor.submit(download);
		resetPayload();
		// Incremented per batch, so the server sees 0, 1, 2, and so on within a watch. setParams
		// and onRelease restart it.
		mHeartbeatNumber += 1;
	}
	
	// service functions
	
	private void addPair(ArrayList<NameValuePair> params, final String name, final String value) {
		if (value != null)
			params.add(new NameValuePair() {
				@Override
				public String getValue() {return value;}
				@Override
				public String getName() {return name;}
			});
	}
	
	// type concrete append functions to avoid casting 
	
	private static void appendArg(StringBuilder sb, final String arg) {
		sb.append(ARGS_SEPARATOR).append(arg);
	}
	
	private static void appendArg(StringBuilder sb, final long arg) {
		sb.append(ARGS_SEPARATOR).append(arg);
	}	
	
	private static void appendArg(StringBuilder sb, final int arg) {
		sb.append(ARGS_SEPARATOR).append(arg);
	}	
	
	private static void appendArg(StringBuilder sb) {
		sb.append(ARGS_SEPARATOR);
	}
	
	private static void appendResolution(StringBuilder sb, int width, int height) {
		sb.append(ARGS_SEPARATOR);
		// The separator is always written, so a missing size still keeps the field: "WxH" only
		// when both dimensions are positive.
		if (width > 0 && height > 0)
			sb.append(width).append(RESOLUTION_SEPARATOR).append(height);
	}	
	
	private static StringBuilder createEventBuilder(final String type) {
		return new StringBuilder().append(type);
	}	
	
	private static String buildEvent(final StringBuilder sb) {
		sb.append(EVENT_SEPARATOR);
		return sb.toString();
	}
}
