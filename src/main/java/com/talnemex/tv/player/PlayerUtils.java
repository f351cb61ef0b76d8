/*
 * Gathers static helpers for choosing and describing the media player. The player type, DRM player
 * type, info overlay, render mode, proxy and volume boost are persisted through PreferenceUtil.
 * Protocol, QOS threshold, report and DRM-forcing flags and a temporary player type live in static
 * fields read under the class lock. getPlayerType resolves the effective type from these sources,
 * and the protocol, QOS, DASH Widevine, multicast and native checks build on it. The class also
 * classifies source URLs, picks the video track nearest a bitrate, forces a SurfaceView to
 * recreate its surface, and probes a UDP multicast address for MPEG-TS data with MulticastChecker.
 */
package com.talnemex.tv.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.tv.player.info.PlayerInfoUtils;
import com.talnemex.tv.states.ITalneMexMediaPlayerStatistics;
import com.talnemex.tv.states.MediaPlayerEventsLogger;
import com.talnemex.tv.states.StreamOnPausePingService;
import com.talnemex.utils.ConnectionManager;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.utils.Util;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PlayerUtils {
    
    public static final int PLAYER_INFO_DISABLE = 0;
    public static final int PLAYER_INFO_ENABLE_HIDE = 1;
    public static final int PLAYER_INFO_ENABLE_SHOW = 2;
    
	public static final int PLAYER_RENDER_SURFACE = 0;
	public static final int PLAYER_RENDER_SURFACE_TEXTURE = 1;
	public static final int PLAYER_TYPE_ANDROID_SYSTEM = 0;
	public static final int PLAYER_TYPE_NATIVE = 1;
	/**
	 * Shares the value 1 with PLAYER_TYPE_NATIVE, so getPlayerName reports either one as "omx".
	 */
	public static final int PLAYER_TYPE_OMX = 1;
	public static final int PLAYER_TYPE_MEDIACODEC = 2;
	public static final int PLAYER_TYPE_MEDIACODEC_AUDIO = 3;
    /**
     * Player native Android Video Player
     */
	public static final int PLAYER_TYPE_ANDROID = 4;
	
	private static final String KEY_PLAYER_TYPE = "player_type";
	private static final String KEY_PLAYER_TYPE_DRM = KEY_PLAYER_TYPE + "_drm";
	private static final String KEY_PLAYER_AVAILABLE_STANDART = "player_available_standart";
	private static final String KEY_PLAYER_INFO = "player_info";
	private static final String KEY_PLAYER_RENDER = "player_render";
	private static final String KEY_PLAYER_VOLUME_BOOST = "player_volume_boost";
	private static final String KEY_PLAYER_PROXY = "player_proxy";
	private static final String KEY_PLAYER_WIDEVINE_SUPPORTED = "player_widevine_supported";
	
	public static final int PLAYER_TYPE_UNDEFINED = -1;
	/**
	 * Matched only by exact equality in isStorageSource; the same string with an added path or
	 * query is not a storage source.
	 */
	private static final String STORAGE_URL = "http://uri.storage";

	private static boolean mEnableDrmPlayer = false;
	private static boolean mEnableReport = false;
	/**
	 * A negative value turns QOS off in isQOSEnabled().
	 */
	private static int mQOSBufferingThreshold = -1; 
	private static String mProtocol = "hls";
	private static boolean mIsAdaptiveIgnore = false;
	/**
	 * In-memory player type; when it stays undefined, getPlayerType falls back to the stored
	 * preference.
	 */
	private static int mPlayerType = PLAYER_TYPE_UNDEFINED;
	
	public static synchronized void needReport(boolean needReport) {
		mEnableReport = needReport;
	}
	
	public static synchronized boolean isNeedReport() {
		return mEnableReport;
	}
	
	public static synchronized void setProtocol(String protocol) {
		mProtocol = protocol;
	}
	
	public static synchronized void setAvailablePlayers(boolean is) {
	    PreferenceUtil.putBool(KEY_PLAYER_AVAILABLE_STANDART, is);
	}
	
	public static synchronized String getProtocol() {
		// Types below MEDIACODEC (system and OMX, or an undefined -1) always get "hls", whatever
		// setProtocol stored.
		return getPlayerType() < PLAYER_TYPE_MEDIACODEC ? "hls" : mProtocol;
	}
	
    public static synchronized String getProtocol(String custom_data) {
        // A DRM name chooses the protocol directly: "widevine" gives "dash", "verimatrix" and
        // "clearkey" give "hls", and anything else, including null, falls back to getProtocol().
        return "widevine".equals(custom_data) ? "dash" : 
            ("verimatrix".equals(custom_data) ? "hls" : 
            ("clearkey".equals(custom_data) ? "hls" : getProtocol()));
    }

	public static synchronized void setAdaptiveIgnoreFlag(boolean isAdaptiveIgnore) {
		mIsAdaptiveIgnore = isAdaptiveIgnore;
	}

	public static synchronized boolean isAdaptiveIgnore() {
		return mIsAdaptiveIgnore;
	}

	public static String[] getProxy() {
		String[] result = null;
		String value = PreferenceUtil.getString(KEY_PLAYER_PROXY, null);
		if (!TextUtils.isEmpty(value)) {
			// Expects "host:port": "proxy:3128" gives {"proxy", "3128"}, "proxy" gives {"proxy",
			// null}, and text after a second colon is dropped; an unset or empty value returns
			// null instead of an array.
			String[] parts = value.split(":");
			result = new String[2];
			result[0] = parts.length > 0 ? parts[0] : null;
			result[1] = parts.length > 1 ? parts[1] : null;
		}
		return result;
	}

	public static void setProxy(String proxy) {
	    PreferenceUtil.setString(KEY_PLAYER_PROXY, proxy);
	}
	
	public static synchronized void setQOS(int bufferingTresholdMilliseconds) {
		mQOSBufferingThreshold = bufferingTresholdMilliseconds;
	}
	
	public static synchronized boolean isQOSEnabled() {
		// Reads the in-memory type, not the stored one, so QOS stays off until setPlayerType or
		// setTemporaryPlayerType sets MEDIACODEC or higher.
		return mQOSBufferingThreshold >= 0 && mPlayerType >= PLAYER_TYPE_MEDIACODEC;
	}
	
	public static synchronized boolean isQOSEnabled(int bufferingTime) {
		// Compares against the raw threshold; with the default -1, every non-negative buffering
		// time passes.
		return bufferingTime >= mQOSBufferingThreshold;
	}

	public static synchronized int getQOSBufferingThreshold() {
		return mQOSBufferingThreshold;
	}
	
	public static synchronized void setPlayerType(int playerType) {
		mPlayerType = playerType;
		// Updates both the in-memory type and the preference, while setTemporaryPlayerType below
		// changes only memory, so its choice is lost on restart.
		PreferenceUtil.setInt(KEY_PLAYER_TYPE, playerType);
	}
	
	public static synchronized void setTemporaryPlayerType(int playerType) {
		mPlayerType = playerType;
	}
	
	public static boolean canChangePlayerType(int playerType) {
		boolean result = true;
		switch (playerType) {
		case PLAYER_TYPE_ANDROID_SYSTEM:
			// Only the system player is gated, by the stored availability flag, which defaults to
			// true; every other type may always be chosen.
			result = PreferenceUtil.getBool(KEY_PLAYER_AVAILABLE_STANDART, true);
			break;
		default:
			break;
		}
		return result;
		
	}
	
	public static synchronized void forceDrmPlayer(boolean enable) {
		mEnableDrmPlayer = enable;
	}

	public static synchronized int getPlayerType(int defaultPlayerCode) {
		int result = PLAYER_TYPE_ANDROID_SYSTEM;
		// When DRM is forced, the DRM preference wins, then the general preference with the
		// computed default (not the argument); any result below OMX, such as system 0, is lifted
		// to MEDIACODEC. Example: DRM key unset and general key 0 gives 2.
		if (mEnableDrmPlayer) {
			result = PreferenceUtil.getInt(KEY_PLAYER_TYPE_DRM, PLAYER_TYPE_UNDEFINED);
			if (result == PLAYER_TYPE_UNDEFINED) {
				result = PreferenceUtil.getInt(KEY_PLAYER_TYPE, getDefaultPlayerCode());
			}
			if (result < PLAYER_TYPE_OMX) {
				result = PLAYER_TYPE_MEDIACODEC;
			}
		} else {
			// Without DRM forcing, a type set in memory overrides the preference, and
			// defaultPlayerCode is used only when the preference is absent.
			if (mPlayerType == PLAYER_TYPE_UNDEFINED) {
				result = PreferenceUtil.getInt(KEY_PLAYER_TYPE, defaultPlayerCode);
			} else {
				result = mPlayerType;
			}
		}
		return result;
	}
	
	public static boolean isDeviceHlsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
    
    public static boolean isPlayertDashWidevineSupported() {
      // Needs API 18 or later, a DRM player type of exactly MEDIACODEC_AUDIO and the stored flag,
      // which defaults to true.
      return Build.VERSION.SDK_INT >= 18
          && getDRMPlayerType() == PLAYER_TYPE_MEDIACODEC_AUDIO
          && PreferenceUtil.getBool(getKeyWithVersionCode(KEY_PLAYER_WIDEVINE_SUPPORTED), true);
    }
    
    /**
     * Stores whether Widevine DASH playback is supported for the current app version.
     * @param isSupported for Widevine
     */
    public static void setPlayertDashWidevineSupported(boolean isSupported) {
        // The key carries the app version code, so a value saved by one app version is not read by
        // another, which starts again from the default true.
        PreferenceUtil.putBool(getKeyWithVersionCode(KEY_PLAYER_WIDEVINE_SUPPORTED), isSupported);
    }

	public static boolean isHlsEnabled(List<IMediaPlayer.Stream> streams) {
	    return isDeviceHlsSupported() && isStreamAvailable(streams, IMediaPlayer.StreamType.STREAM_TYPE_HLS);
	}
	
    public static boolean isDashEnabled(List<IMediaPlayer.Stream> streams) {
        return isPlayertDashWidevineSupported()&& isStreamAvailable(streams, IMediaPlayer.StreamType.STREAM_TYPE_MPEG_DASH);
    }
	
	public static boolean isFileSource(String url) {
		return !TextUtils.isEmpty(url) && url.startsWith("file://");
	}
	
	protected static boolean isHLSSource(String url) {
		// ".m3u8" may appear anywhere after an http, https or file scheme, including the query
		// string.
		return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://"))&& url.contains(".m3u8");
	}
	
	public static boolean isDASHSource(String url) {
		// A youtube.com URL with one of these schemes is also treated as DASH.
		return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) && (url.contains(".mpd") || url.contains("youtube.com"));
	}

	public static boolean isMulticastSource(String url) {
		return !TextUtils.isEmpty(url) && url.startsWith("udp://");
	}
	
	public static boolean isSmoothStreamingSource(String url) {
		return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) && (url.contains(".ism")); 
	}
	
	public static boolean isStorageSource(String url) {
		return !TextUtils.isEmpty(url) && TextUtils.equals(url, STORAGE_URL);
	}
	
	public static boolean isSupportedSource(String url, final int playerCode) {
		boolean result = !TextUtils.isEmpty(url);
		if (result) {
			// Non-native codes (0 or below) accept any non-empty URL; OMX accepts only HLS and the
			// storage URL; other native types also accept Smooth Streaming, DASH and udp
			// multicast.
			if (isNative(playerCode)) {
				if (PLAYER_TYPE_OMX == playerCode) {
					result = isHLSSource(url) || isStorageSource(url);
				} else {
					result = isHLSSource(url) || isSmoothStreamingSource(url) || isDASHSource(url) || isStorageSource(url) || isMulticastSource(url);
				}
			} 
		}
		return result;
	}

	public static boolean isMulticastSupported(String url) {
		// Requires MEDIACODEC or a higher player type and a connection that is not Wi-Fi.
		return getPlayerType() >= PLAYER_TYPE_MEDIACODEC && !ConnectionManager.getInstance().isWifi();
	}

	public static void setAudioManagerVolume(AudioManager audioMng, int streamType, int disposition) {
		if (audioMng != null) {
			int flags = 0;
			// The system volume UI is shown only while a wired headset or Bluetooth A2DP output is
			// active.
			if (audioMng.isWiredHeadsetOn() || audioMng.isBluetoothA2dpOn()) {
				flags = AudioManager.FLAG_SHOW_UI;
			}
			try {
				audioMng.setStreamVolume(streamType, disposition, flags);
			} catch (Exception e) {
				// Any exception from setStreamVolume is logged and swallowed, leaving the volume
				// unchanged.
				LogTv.d(PlayerUtils.class.getName(), e);
			}
		}
	}
	
	public static void onSpbPlayerCreated(final TalneMexMediaPlayer spbPlayer) {
		final ApplicationBase app = ApplicationBase.getInstance();
        final ITalneMexMediaPlayerStatistics statisticsManger = app.getStatisticManager();
        // The statistics listener is attached only when the application supplies one, and the
        // event logger only when logging is on; the pause ping listener is always added.
        if (statisticsManger != null) {
            spbPlayer.setMediaPlayerStatisticsListener(statisticsManger);
        }
        if (LogTv.isLogEnabled()) {
            spbPlayer.addMediaPlayerEventsListener(new MediaPlayerEventsLogger());
        }
        spbPlayer.addMediaPlayerEventsListener(new StreamOnPausePingService());
	}
	
	public static boolean isNative(final int playerCode) {
    	// The system player (0) and an undefined type (-1) are not native; every positive code is.
    	return playerCode > 0;
    }
	
	public static boolean isNative(final IMediaPlayer mediaPlayer) {
		return mediaPlayer.getPlayerType() > 0;
	}
    
    public static boolean isNativeSelected() {
    	return isNative(getPlayerType());
    }
	
	public static boolean isHttp(final String request) {
		return TextUtils.isEmpty(request) ? false : request.startsWith("http");
	}
	
	public static String getPlayerName() {
	    return getPlayerName(getPlayerType());
	}
	
	public static String getPlayerName(int playerType) {
	    // Any code not listed, including -1, maps to an empty string.
	    return PLAYER_TYPE_ANDROID_SYSTEM == playerType ? "system" : (PLAYER_TYPE_OMX == playerType ? "omx"  : 
	        (PLAYER_TYPE_MEDIACODEC == playerType ? "mc" : (PLAYER_TYPE_MEDIACODEC_AUDIO == playerType ? "mc_audio" : (PLAYER_TYPE_ANDROID == playerType ? "android" : ""))));
	}
	
	public static int getDRMPlayerType() {
	    int result = PreferenceUtil.getInt(KEY_PLAYER_TYPE_DRM, PLAYER_TYPE_UNDEFINED);
	    if (result == PLAYER_TYPE_UNDEFINED) {
	    	// Falls back to the general effective type, and then lifts anything below OMX to
	    	// MEDIACODEC, so the result is always at least 1.
	    	result = getPlayerType();
	    }
	    if (result < PLAYER_TYPE_OMX) {
	    	result = PLAYER_TYPE_MEDIACODEC;
	    }
	    return  result;
	}

	public static int getPlayerType() {
		return getPlayerType(getDefaultPlayerCode());
	}

	public static void setDRMPlayerType(int playerType) {
		PreferenceUtil.setInt(KEY_PLAYER_TYPE_DRM, playerType);
	}
	
	public static void setPlayerInfo(int value) {
	    PreferenceUtil.setInt(KEY_PLAYER_INFO, value);
	}
	
	public static int getPlayerInfo() {
	    return PreferenceUtil.getInt(KEY_PLAYER_INFO, PLAYER_INFO_DISABLE);
	} 
	
	public static boolean hasPlayerInfo() {
	    return getPlayerInfo() != PLAYER_INFO_DISABLE;
	}
	
	public static void setPlayerRender(int value) {
	    PreferenceUtil.setInt(KEY_PLAYER_RENDER, value);
    }
	
	public static int getPlayerRender() {
	    return PreferenceUtil.getInt(KEY_PLAYER_RENDER, PLAYER_RENDER_SURFACE);
    }
	
	public static void setPlayerTypeAndQuality(int playerType, int videoQuality) {
	    // Writes preferences only; a type held in memory from setPlayerType or
	    // setTemporaryPlayerType still wins in getPlayerType until the process restarts.
	    PreferenceUtil.setInt(KEY_PLAYER_TYPE, playerType);
	    PreferenceUtil.setInt("videoQuality", videoQuality);
	}
	

    public static void setVolumeBoost(final int value) {
        PreferenceUtil.setInt(KEY_PLAYER_VOLUME_BOOST, value);
    }
	
	private static int getDefaultPlayerCode() {
		return PlayerInfoUtils.getDefaultPlayerCode(PlayerInfoUtils.getDefaultExtras(), ApplicationBase.getInstance());
	}
	
	private static boolean isStreamAvailable(List<IMediaPlayer.Stream> streams, IMediaPlayer.StreamType streamType){
	    boolean result = false;
        if (streams != null) {
            Iterator<IMediaPlayer.Stream> iterator = streams.iterator();
            while (iterator.hasNext()) {
                // Matches on stream type alone and stops at the first hit; a null or empty list
                // gives false.
                if (iterator.next().mStreamType == streamType) {
                    result = true;
                    break;
                }
            }
        }
        return result;
	}
	
	private static String getKeyWithVersionCode(String key) {
        return key + "_" + String.valueOf(Util.getVersionCode(ApplicationBase.getInstance()));
    }
	public static int findClosestBandwidthIndex(PlayerTrackInfo[] trackInfo, int bitrate) {
		return findClosestBandwidthIndex(Arrays.asList(trackInfo), bitrate);
	}

	public static int findClosestBandwidthIndex(List<PlayerTrackInfo> trackInfo, int bitrate) {
		int index = -1;
		// A negative target returns -1 at once; so does a list without any video track of positive
		// bitrate.
		if (bitrate >= 0) {
			int curr, delta, min = Integer.MAX_VALUE;
			for (int i = 0; i < trackInfo.size(); i++) {
				PlayerTrackInfo track = trackInfo.get(i);
				if (track.isVideoTrack()) {
					curr = track.getBitrate();
					if (curr > 0) {
						delta = Math.abs(bitrate - curr);
						// Strict less-than keeps the first of equally close tracks. Example:
						// target 1,000,000 against video bitrates 500,000 and 1,200,000 gives
						// deltas 500,000 and 200,000, so the second track wins. The returned index
						// counts every entry, audio included.
						if (delta < min) {
							min = delta;
							index = i;
						}
					}
				}
			}
		}
		LogTv.d(PlayerUtils.class.getName(), "findClosestBandwidthIndex str= ", bitrate," closestIndex = ",index);
		return index;
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean recreateSurfaceHolder(final Context context, final SurfaceView surfaceView, final SurfaceHolder.Callback callback) {
	    boolean result = false;
	    if (context != null && surfaceView != null) {
	        // Only an Activity that is not finishing can run the work, so other contexts return
	        // false.
	        Activity activity = context instanceof Activity ? (Activity)context : null;
            if (activity != null && !activity.isFinishing()) {
                // Toggle visibility and re-register the callback to force the surface to be recreated
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SurfaceHolder holder = surfaceView.getHolder();
                        surfaceView.setVisibility(View.INVISIBLE);
                        if (callback != null) {
                            // The callback is removed before being added back, so it is registered
                            // once rather than twice.
                            holder.removeCallback(callback);
                            holder.addCallback(callback);
                        }
                        surfaceView.setVisibility(View.VISIBLE);
                        System.gc();
                    }
                });
                // True means the work was posted to the UI thread, not that it has already run.
                result = true;
            }
	    }
	    return result;
	}

	public static class MulticastChecker implements Runnable {
		
		private static final int TS_PACKET_SIZE					= 188;
		/**
		 * 'G' is the MPEG-TS sync byte that starts every 188-byte transport packet.
		 */
		private static final byte TS_PACKET_SYNC_BYTE			= 'G'; 
		private static final int MULTICAST_READ_TIMEOUT_MS		= 7 * 1000; 

		private Uri mUri										= null;
		private MulticastSocket mSocket							= null;
		private Thread mThread									= null;
		private Callback mCallback								= null;
		private Handler mHandler								= null;
		
		/**
		 * Reads mUri when it runs, so the worker's result is whatever run left in the field: the
		 * URI string on success, otherwise null.
		 */
		private Runnable mRunnable 								= new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onMulticastChecked(mUri != null ? mUri.toString() : null);
				}
			}
		};

		public interface Callback {
			void onMulticastChecked(String uri);
		}

		public MulticastChecker(Callback callback) {
			mCallback = callback;
		}
		
		public void start(String uri) {
		    // Closing the previous socket makes a receive still blocked in an earlier run throw,
		    // so the join below returns promptly.
		    stop();
			try {
				if (mThread != null) {
					mThread.join();
					mThread = null;
				}
				if (mHandler == null) {
					// The Handler binds to the calling thread's Looper, so results are delivered
					// on that thread; a thread without a Looper lands in the catch below.
					mHandler = new Handler();
				} else {
					// Drops a result of an earlier check that has not been delivered yet.
					mHandler.removeCallbacks(mRunnable);
				}
				mUri = Uri.parse(uri);
				mSocket = new MulticastSocket(mUri.getPort());
				mThread = new Thread(this);
				mThread.start();
			} catch (Throwable e) {
				if (mCallback != null) {
					// Failures during setup, such as a bad URI or port, are reported at once on
					// the calling thread with null.
					mCallback.onMulticastChecked(null);
				}
			}
		}
		
		public synchronized void stop() {
			try {
				if (mSocket != null) {
					mSocket.close();
					mSocket = null;
				}
			} catch (Throwable e) {
			}
		}
		
		@Override
		public void run() {
			try {
				byte[] buf = new byte[TS_PACKET_SIZE];
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				packet.setLength(buf.length);
				InetAddress address = InetAddress.getByName(mUri.getHost());
				// Waits at most seven seconds for one datagram; a timeout counts as failure.
				mSocket.setSoTimeout(MULTICAST_READ_TIMEOUT_MS);
				mSocket.joinGroup(address);
				mSocket.receive(packet);
				mSocket.leaveGroup(address);
				// Only the first byte of the first datagram is checked; a packet that does not
				// start with the sync byte marks the stream as absent.
				if (buf[0] != TS_PACKET_SYNC_BYTE) {
					mUri = null;
				}
			} catch (Throwable e) {
				mUri = null;
			}
			// The result is posted to the Handler's thread before the socket is closed.
			mHandler.post(mRunnable);
			stop();
		}
	}
}
