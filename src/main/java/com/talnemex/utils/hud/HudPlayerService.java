/*
 * Runs a floating overlay video player as a service: openView adds an HUDView window holding a
 * SurfaceView, and createPlayer either adopts the player handed in through Parameters or builds a
 * new one, wiring this service in as its listener. Playback starts only once the surface exists:
 * surfaceCreated either sets the data source and prepares a new player or re-targets an adopted
 * one, and onPrepared then resumes it. Info, buffering and track callbacks drive the spinner,
 * subtitles and audio-only logo on the view, while a screen-off receiver, a ringing phone and the
 * close button end the session through closeHud. closeView reports source id, position and
 * duration through OnHUDListener, and a double tap instead reopens the return intent while an
 * adopted player stays alive.
 */
package com.talnemex.utils.hud;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnemex.app.Analytics;
import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.baselib.bugsnag.AppBugsnag;
import com.talnemex.tv.player.IMediaPlayer;
import com.talnemex.tv.player.PlayerHeartbeatService;
import com.talnemex.tv.player.PlayerTrackInfo;
import com.talnemex.tv.player.TalneMexMediaPlayer;
import com.talnemex.tv.player.SurfaceAdapter;
import com.talnemex.tv.states.IMediaPlayerEventsListener;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PermissionUtil;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.utils.Util;
import com.talnemex.widgets.AutoResizeTextView;
import com.talnemex.widgets.BaseImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class HudPlayerService extends HUDBase implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
		IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnTimedTextListener, PlayerHeartbeatService.PlayerInfoProvider {
	/**
	 * Id passed to startForeground in openView; the notification itself is built empty.
	 */
	private static final int NOTIFICATION_ID = 1;
	/**
	 * Session input set through setParameters before openView; most methods dereference it without
	 * a null check, and closeHud and releasePlayer write back into its mPlayer and
	 * mPlaybackPosition.
	 */
	private Parameters mParameters;
	private SurfaceView mSurface;
	/**
	 * Player driven by this HUD; it equals mParameters.mPlayer when adopted, and only then does
	 * releasePlayer keep it alive instead of releasing it.
	 */
	private TalneMexMediaPlayer mPlayer = null;
	/**
	 * Set by the first onInfo while open and never reset here, so from then on onBufferingUpdate
	 * no longer touches the spinner.
	 */
	private boolean mIgnoreBufferingUpdate = false;
	/**
	 * Track list cached by updateBandwidth or onInfo and searched by bitrate in handleNewBandwidth
	 * and the screen-off receiver.
	 */
	private PlayerTrackInfo[] mTrackInfo = null;
	private OnHUDListener mHUDListener;
	/**
	 * May be null when the application supplies no heartbeat; it is added as an events listener in
	 * createPlayer and torn down in releasePlayer.
	 */
	private PlayerHeartbeatService mHeartbeatService = null;
	/**
	 * Handler on the thread that ran onCreate, shared with HUDView for the resize, auto-hide and
	 * progress runnables.
	 */
	private Handler mHandler = null;
	/**
	 * True between openView and closeView; together with mHUDView it gates the player callbacks
	 * through isOpened.
	 */
	private boolean mOpened = false;
    /**
     * Session start in milliseconds, turned into whole seconds for the playback timing sent on
     * close.
     */
    private long mOpenTime = 0;

    /**
     * Set only when READ_PHONE_STATE is granted; null disables closing on a ringing call.
     */
    private TelephonyManager mTelephony;

	/**
	 * Pushes the current window size to the player; scheduled by onScale with a delay.
	 */
	private Runnable mScaleHandler = new Runnable() {
		@Override
		public void run() {
			if (mPlayer != null) {
				mPlayer.setSurfaceSize(mLayoutParams.width, mLayoutParams.height);
			}
		}
	};

	/**
	 * Receives the result of a closed session; releasePlayer sets the position to -1 for live
	 * streams or when it cannot be read.
	 */
	public static interface OnHUDListener {
		public void onCloseHUD(String sourceId, int playbackPosition, int vodDuration);
	}

	/**
	 * Inputs for one session; mListeners is not set by the constructor and, when filled in, is
	 * attached only to a newly created player.
	 */
	public static class Parameters{
		public Intent mReturnIntent = null;
		public TalneMexMediaPlayer mPlayer = null;
		public String mStreamUri = null;
		public int mPlaybackPosition = 0;
		public int mVodDuration = 0;
		public String mSourceId = null;
		public String mLogoUri = null;
        public Bundle mStreamExtra= null;
		public List<IMediaPlayerEventsListener> mListeners = null;

		public Parameters(Intent returnIntent, TalneMexMediaPlayer player, String streamUri, String sourceId, int vodDuration,
                          int playbackPosition, String logo, Bundle streamExtra){
			mReturnIntent = returnIntent;
			mPlayer = player;
			mStreamUri = streamUri;
			mVodDuration = vodDuration;
			mPlaybackPosition = playbackPosition;
			mSourceId = sourceId;
			mLogoUri = logo;
            mStreamExtra = streamExtra;
		}
	}
	
	/**
	 * Returns the binder held by HUDBase.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mOpened = false;
		mHandler = new Handler();
        if(PermissionUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenOffHandler, iFilter);
	}

	@Override
	public void onDestroy() {
		// With the listener cleared, any later closeView delivers no close result.
		mHUDListener = null;
		unregisterReceiver(mScreenOffHandler);
		super.onDestroy();
	}

	@Override
    @SuppressLint({"NewApi"})
	public void openView() {
        super.openView();
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            releasePlayerInstance(mParameters.mPlayer);
        } else {
            if (mTelephony != null) {
                mTelephony.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            if (mHUDView == null) {
                mHUDView = new HUDView(this);
                mWindowMng.addView(mHUDView, mLayoutParams);
            }
            // The window is visible only when there is a return intent; otherwise it is added and
            // playback is set up, but it stays invisible.
            mHUDView.setVisibility(isVisable() ? View.VISIBLE : View.INVISIBLE);
            ((HUDView) mHUDView).hideProgress();
            ((HUDView) mHUDView).hideLogo();
            ((HUDView) mHUDView).updateSubtitle(null);

            // mOpened must be true before createPlayer, since attachSurface may start playback at
            // once and callbacks such as onPrepared check isOpened.
            mOpened = true;
            createPlayer();
            mOpenTime = System.currentTimeMillis();

            // A failure to enter the foreground is ignored; the overlay keeps running either way.
            try {
                startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this).build());
            } catch (Throwable e) {
                // DO NOTHING
            }
        }
	}

	@Override
	protected void onScale() {
		mHandler.removeCallbacks(mScaleHandler);
		mHandler.postDelayed(mScaleHandler, 1000);
	}

	/**
	 * For an adopted player, onSurfaceChangePrepare is called before the new surface is attached,
	 * and bandwidth and play button are refreshed from its current state. attachSurface at the end
	 * starts playback at once if the surface already exists; otherwise surfaceCreated does it
	 * later.
	 */
	private void createPlayer(){
		if(mParameters.mPlayer==null){
			mPlayer = ApplicationBase.getInstance().createMediaPlayer();
			// Extra listeners go only to a player created here; an adopted player gets none of
			// them in this method.
			if (mParameters.mListeners != null) {
				for (IMediaPlayerEventsListener listener : mParameters.mListeners) {
					mPlayer.addMediaPlayerEventsListener(listener);
				}
			}
		}else{
			mPlayer=mParameters.mPlayer;
			mPlayer.onSurfaceChangePrepare();
			updateBandwidth();
			((HUDView)mHUDView).updatePlayButton(isPlaying());
		}
		
		mPlayer.setLooping(false);
		mPlayer.setOnVideoSizeChangedListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnInfoListener(this);
		mPlayer.setOnTimedTextListener(this);
		((HUDView)mHUDView).attachSurface();
		// A fresh heartbeat is requested each session and hooked up only when the application
		// returns one.
		PlayerHeartbeatService service = ApplicationBase.getInstance().createHeartbeatService(this);
		mHeartbeatService = service;
		if (service != null ) {
			mPlayer.addMediaPlayerEventsListener(service);
		}

	}

	/**
	 * On screen off, closes the HUD unless the preferred bandwidth matches an audio track.
	 * Example: a preference of 64000 matching an audio track keeps playing, matching a video track
	 * closes, matching no track does nothing, and no preference or no track list closes.
	 */
	public BroadcastReceiver mScreenOffHandler = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int preferedBandwith = PreferenceUtil.getBandwidthValue();
			if (preferedBandwith > 0 && mTrackInfo != null) {
				for (PlayerTrackInfo info : mTrackInfo) {
					if (info.getBitrate() == preferedBandwith) {
						if (! info.isAudio()) {
							closeHud();
						}
						break;
					}
				}
			} else {
				closeHud();
			}
		}
	};

	/**
	 * Detaches the HUD from mPlayer. It first stores the position to report: -1, or the current
	 * position for VOD. A player created here is stopped and released, while an adopted one, still
	 * equal to mParameters.mPlayer, only gets onSurfaceChangePrepare and survives. In both cases
	 * all callbacks and the heartbeat are removed and mPlayer is cleared.
	 */
	private void releasePlayer(){
		if(mPlayer!=null){
			try{
				mParameters.mPlaybackPosition = -1;
				if(isVod()){
					mParameters.mPlaybackPosition=getCurrentPosition();	
				}
			}catch(Throwable e){
				//DO NOTHING
			}
			
			if(mPlayer!=mParameters.mPlayer){
				LogTv.d(this, "releasePlayerInstance: mPlayer");
				releasePlayerInstance(mPlayer);
			} else {
				mPlayer.onSurfaceChangePrepare();
			}
			
			mPlayer.setOnVideoSizeChangedListener(null);
			mPlayer.setOnPreparedListener(null);
			mPlayer.setOnCompletionListener(null);
			mPlayer.setOnBufferingUpdateListener(null);
			mPlayer.setOnErrorListener(null);
			mPlayer.setOnInfoListener(null);
			mPlayer.setOnTimedTextListener(null);
			if (mHeartbeatService != null) {
				mPlayer.removeMediaPlayerEventsListener(mHeartbeatService);
				// A handed-in player keeps playing, so the removed heartbeat is ended here.
				mHeartbeatService.onRelease();
				mHeartbeatService = null;
			}
			mPlayer = null;
		}
	}

	/**
	 * Stops, resets and releases a player, each step in its own try so a failing step still lets
	 * the later ones run; null is ignored.
	 */
	public static void releasePlayerInstance(TalneMexMediaPlayer player) {
        if (player != null) {
            Log.d("HUD", "releasePlayer");
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (Throwable e) {
                // DO NOTHING
            }
            try {
                player.reset();
            } catch (Throwable e) {
                // DO NOTHING
            }
            try {
                player.release();
            } catch (Throwable e) {
                // DO NOTHING
            }
        }
    }
	
	/**
	 * Returns -1 when there is no player or the player throws.
	 */
	private int getCurrentPosition(){
		int position = -1;
		if (mPlayer != null) {
			try {
				position = mPlayer.getCurrentPosition();
			} catch (Throwable e) {
				// DO NOTHING
			}
		}
		return position;
	}
	
	/**
	 * Returns -1 without a player, 0 without parameters, and otherwise the duration handed in; the
	 * player itself is not asked.
	 */
	private int getVodDuration(){
		return mPlayer !=null ? (mParameters != null ? mParameters.mVodDuration : 0) : -1;
	}
	
	/**
	 * A session counts as VOD only when a positive duration was handed in.
	 */
	private boolean isVod(){
		return mParameters.mVodDuration>0;
	}
	
	/**
	 * A player that is not yet prepared counts as playing, so the pause button and backdrop treat
	 * loading as playback.
	 */
	private boolean isPlaying(){
		return mPlayer !=null && ( !mPlayer.isPrepared() || mPlayer.isPlaying() );
	}
	
	private boolean isVisable(){
		return mParameters.mReturnIntent != null;
	}
	
	private void onVodPause(){
		if (mPlayer != null) {
			mPlayer.pauseAsync();			
		}
	}
	private void onVodPlay(){
		if (mPlayer != null) {
			mPlayer.resumeAsync();			
		}		
	}
	
	public void setListener(OnHUDListener hudListener){
		mHUDListener=hudListener;
	}
	
	public void setParameters(Parameters parameters){
		mParameters=parameters;
	}
	
	public String getStreamUrl(){
		return mParameters == null ? null : mParameters.mStreamUri;
	}
	
	/**
	 * Closes for good: clearing mParameters.mPlayer makes releasePlayer treat the current player
	 * as its own and release it, even when it was handed in. Does nothing when no player is
	 * attached.
	 */
	public void closeHud(){
		Log.d("HUD", "closeHud");
		if (mPlayer!=null) {
			mParameters.mPlayer = null;
			closeView();
		}
	}
	
	@Override
	public void closeView() {
        closeView(true);
	}

    /**
     * Tears down an open session once, with mOpened guarding against repeats. releasePlayer runs
     * before the listener so the final position it stores is what gets reported.
     */
    private void closeView(boolean needStopForeground) {
        if(isOpened()) {
			LogTv.d("HUD", "closeView");
            mOpened = false;
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.setSurfaceSize(0, 0);
            }
            releasePlayer();
            mHUDView.setVisibility(View.INVISIBLE);
            if (mHUDListener != null) {
                mHUDListener.onCloseHUD(mParameters.mSourceId, mParameters.mPlaybackPosition, mParameters.mVodDuration);
            }
            if (mTelephony != null) {
                mTelephony.listen(mPhoneCallListener, PhoneStateListener.LISTEN_NONE);
            }

            // Duration in whole seconds; a session opened 125400 ms ago sends 125.
            Analytics.sendTiming("Playback", (System.currentTimeMillis() - mOpenTime) / 1000, "HUD", "");

			if (needStopForeground) {
                stopForegroundSafe();
			}
		}
	}

    /**
     * Errors from stopForeground are swallowed so closing cannot fail at this step.
     */
    private void stopForegroundSafe() {
        try {
			LogTv.d("HUD","stopForeground");
            stopForeground(true);
        } catch (Throwable e) {
            // DO NOTHING
        }
    }

    /**
     * Open only after openView has created the view and before closeView runs.
     */
    public boolean isOpened(){
		return mHUDView != null && mOpened;
	}
	
	public SurfaceView getSurfaceView(){
		return mSurface;
	}

	@Override
	public void onVideoSizeChanged(IMediaPlayer mp, final int width, final int height) {
		if (mWindowMng != null && isOpened()) {
			if (width > 0 && height > 0 && mLayoutParams.height != mLayoutParams.width * height / width) {
				mLayoutParams.height = mLayoutParams.width * height / width;
				mWindowMng.updateViewLayout(mHUDView, mLayoutParams);
				((HUDView) mHUDView).hideProgress();
			}
		}
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {		
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		if (mWindowMng != null && isOpened()) {
			((HUDView) mHUDView).hideProgress();
			mPlayer.resumeAsync();
			updateBandwidth();
			onScale();
		}		
	}	
	
	/**
	 * Scans the tracks: the playing audio track turns subtitles on only when its language is
	 * "eng", and the playing video track's bitrate decides whether the logo shows. Calls mPlayer
	 * without a null check, so a player must be attached.
	 */
	public void updateBandwidth() {
		mTrackInfo = mPlayer.getTracks();
		if (mTrackInfo != null) {
			for (PlayerTrackInfo info : mTrackInfo) {
				if (info.isAudioTrack() && info.isPlayback()) {
					((HUDView) mHUDView).enableSubtitles("eng".equals(info.getLanguage()));
				}
				if (info.isVideoTrack() && info.isPlayback()) {
					handleNewBandwidth(info.getBitrate());
				}
			}
		}
	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		if (mWindowMng != null && isOpened()) {
			mIgnoreBufferingUpdate = true;
			switch (what) {
                case -1105: {
                    if (extra >= 0) {
                        ((HUDView) mHUDView).showProgress();
                    } else {
                        ((HUDView) mHUDView).hideProgress();
                    }
                }
                break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					((HUDView)mHUDView).showProgress();
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					((HUDView)mHUDView).hideProgress();
					break;

				case -1101:
                    if (mp != null && mTrackInfo == null) {
                        mTrackInfo = mPlayer.getTracks();
                    }
					handleNewBandwidth(extra);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onTimedText(IMediaPlayer mp, String text) {
		((HUDView) mHUDView).updateSubtitle(text);
	}

	/**
	 * Finds the first track whose bitrate equals bandwidth: an audio one shows the logo and any
	 * other hides it; no match or no track list leaves the logo as it is.
	 */
	public void handleNewBandwidth(int bandwidth) {
		if (mTrackInfo != null) {

			for (PlayerTrackInfo info : mTrackInfo) {
				if (info.getBitrate() == bandwidth) {
					if (info.isAudio()) {
						((HUDView) mHUDView).showLogo();
					} else {
						((HUDView) mHUDView).hideLogo();
					}
					break;
				}
			}
		}
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		if (mWindowMng != null && isOpened() && ! mIgnoreBufferingUpdate) {
			if (percent >= 100) {
				((HUDView) mHUDView).hideProgress();
			} else {
				((HUDView) mHUDView).showProgress();
			}
		}
	}

	@Override
	public boolean onError(IMediaPlayer mp, int arg1, int arg2) {
		return false;
	}

    /**
     * A ringing call closes the HUD for good; other call states are ignored.
     */
    private final PhoneStateListener mPhoneCallListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    closeHud();
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @Override
    public Bundle getPlayerStatArgs() {
        return mParameters != null ? mParameters.mStreamExtra : null;
    }

    @Override
	public int getTimestamp() {
		return getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return getVodDuration();
	}

	/**
	 * Overlay view holding the video surface, a dimmed backdrop, a logo image, a spinner,
	 * subtitles and tap controls. Controls and the VOD progress bar are added to and removed from
	 * the layout as they show and hide, and all timed work runs on the service's mHandler.
	 */
	private class HUDView extends HUDViewBase implements SurfaceHolder.Callback{
		/**
		 * Controls hide 4000 ms after the last tap; the VOD progress bar refreshes every 400 ms.
		 */
		private static final int CONTROLS_HIDE_PERIOD = 4000;
		private static final int PROGRESS_UPDATE_PERIOD = 400;
		private BackView mBackView;
		
		private ImageButton mBtnClose;
		private ImageButton mBtnBack;
		private ImageButton mBtnPause;
		private ProgressBar mWait;
		
		/**
		 * Time of the last tap, compared with the next one for the 500 ms double-tap check.
		 */
		private long mClickTime=0;
		private boolean mControlsIsVisible=false;
		private ProgressBar mProgressBar;
		private ImageView mImageView;
        private SurfaceAdapter mSurfaceAdapter = null;
        /**
         * Tracks whether the surface currently exists, so attachSurface can start playback on a
         * reused view whose surfaceCreated will not fire again.
         */
        private boolean mSurfaceCteated = false;

		private Runnable mHideCotrols=new Runnable() {
			@Override
			public void run() {
				showControls(false);
			}
		};
		
		/**
		 * Reposts itself every PROGRESS_UPDATE_PERIOD while VOD; showControls(false) removes it.
		 */
		private Runnable mProgressUpdater=new Runnable() {
			@Override
			public void run() {
				if (isVod() && mProgressBar != null) {
					mProgressBar.setProgress(getCurrentPosition());
					mHandler.postDelayed(mProgressUpdater, PROGRESS_UPDATE_PERIOD);
				}					
			}
		};
		
		private AutoResizeTextView mSubtitle;
		/**
		 * Builds every child once; the close, back and pause buttons start hidden and enter the
		 * layout only through showControls.
		 */
		public HUDView(Context context) {
			super(context);
			mSurface = new SurfaceView(context);
            mSurfaceAdapter = new SurfaceAdapter(mSurface, this);

			// Borderless ripple background from the theme, shared by all three buttons; the array
			// is recycled right after reading.
			TypedArray attr = context.obtainStyledAttributes(new int[] {R.attr.selectableItemBackgroundBorderless});
			final int background = attr.getResourceId(0, 0);
            attr.recycle();

			mBackView=new BackView(context, Color.BLACK);
			
			mBtnClose=new ImageButton(context);
			mBtnClose.setVisibility(View.INVISIBLE);
			mBtnClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					closeHud();
				}
			});
			mBtnClose.setBackgroundResource(background);
			mBtnClose.setImageResource(R.drawable.ic_action_cancel);
			
			mBtnBack=new ImageButton(context);
			mBtnBack.setVisibility(View.INVISIBLE);
			mBtnBack.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// The back button does the same as a double tap: it returns to the full-screen
					// activity.
					onDoubleClick();
				}
			});
			mBtnBack.setBackgroundResource(background);
			mBtnBack.setImageResource(R.drawable.ic_full_screen);
			
			mBtnPause=new ImageButton(context);
			mBtnPause.setVisibility(View.INVISIBLE);
			mBtnPause.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Pause toggles only for VOD. Pausing pins the controls by cancelling the
					// auto-hide, and resuming hides them at once.
					if(isVod()){
						if (isPlaying()) {
							onVodPause();
							showControls(true);
							mHandler.removeCallbacks(mHideCotrols);
							mBtnPause.setImageResource(R.drawable.ic_action_play);
						} else {
							onVodPlay();
							showControls(false);
							mBtnPause.setImageResource(R.drawable.ic_action_pause);
						}
					}
				}
			});
			
			mBtnPause.setScaleType(ImageView.ScaleType.CENTER);
			mBtnPause.setBackgroundResource(background);
			mBtnPause.setImageResource(R.drawable.ic_action_pause);

			mWait=new ProgressBar(context);
			mWait.setIndeterminate(true);

			mProgressBar=new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			
			mImageView=new ImageView(context);
			mImageView.setVisibility(View.INVISIBLE);
			
			// Alpha failures are ignored so the view is still built.
			try{
				Util.setAlpha(mBackView, 0.5f);
				Util.setAlpha(mImageView, 0.8f);
			}catch(Throwable e){
				//DO NOTHING
			}
			
			mSubtitle=new AutoResizeTextView(context);
			mSubtitle.setGravity(Gravity.CENTER);
			mSubtitle.setTextSize(100);
						
			// The add order sets the drawing order: surface at the bottom, then backdrop, logo,
			// spinner and subtitles on top.
			addView(mSurface);
			addView(mBackView);
			addView(mImageView);
			addView(mWait);
			addView(mSubtitle);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);

			int buttonSize = (int)(48*mDensity)/100;
			mBtnClose.layout(getWidth()-buttonSize, 0, getWidth(), buttonSize);//top-right
			mBtnBack.layout(0,0,buttonSize,buttonSize);//top-left

			int pauseButtonSize = (int)(80*mDensity)/100;
			
			// When the view is too narrow to center the pause button clear of the corner buttons,
			// a corner-sized pause button goes just below the top row instead.
			if((getWidth()-pauseButtonSize)/2<buttonSize){
				mBtnPause.layout((getWidth()-buttonSize)/2, buttonSize, (getWidth()-buttonSize)/2+buttonSize, buttonSize+buttonSize);
			}else{
				mBtnPause.layout((getWidth()-pauseButtonSize)/2, (getHeight()-pauseButtonSize)/2, (getWidth()-pauseButtonSize)/2+pauseButtonSize, (getHeight()-pauseButtonSize)/2+pauseButtonSize);//center
			}

			mBackView.layout(0, 0, getWidth(), getHeight());//full overlap
			
			mSurface.layout(0,0,getWidth(), getHeight());

			int progressSize = (int)(64*mDensity)/100;
			int progressLeft = (getWidth()-progressSize)/2;
			int progressTop = (getHeight()-progressSize)/2;
			// A spinner taller than the view shrinks to the view height and is centered again.
			if (progressTop < 0) {
				progressSize = getHeight();
				progressLeft = (getWidth()-progressSize)/2;
				progressTop = (getHeight()-progressSize)/2;
			}
			mWait.layout(progressLeft, progressTop, progressLeft+progressSize, progressTop+progressSize);
			
			int progressBarHeight = (int)(6*mDensity)/100;
			int progressBarDeltaX = (int)(3*mDensity)/100;
			mProgressBar.layout(progressBarDeltaX, getHeight()-progressBarHeight-progressBarDeltaX, getWidth()-progressBarDeltaX, getHeight()-progressBarDeltaX);

			int subtitleDeltaHeight=progressBarHeight+progressBarDeltaX*2;
			// The subtitle band grows with the view height, e.g. 300 px high at mDensity 200 gives
			// 40 px, and sits just above the progress bar.
			int subtitleHeight=getHeight()*mDensity/1500;

			mSubtitle.layout(progressBarDeltaX, getHeight()-subtitleHeight-subtitleDeltaHeight, getWidth()-(progressBarDeltaX*2), getHeight()-subtitleDeltaHeight);
			
			int imageviewSize = (int)(5*mDensity)/100;
			mImageView.layout(imageviewSize, imageviewSize, getWidth()-imageviewSize, getHeight()-imageviewSize);
		}

		@SuppressLint({"InlinedApi", "ClickableViewAccessibility"})
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
            if (event.getPointerCount() > 2) {
                return super.onTouchEvent(event);
            }
            // Get the action that was done on this event.
            final int cAction = event.getAction();
    		final int cActionCode = cAction & MotionEvent.ACTION_MASK;
            int pointerId = 0;
    		// The pointer index is read only on Froyo and later and is used for logging alone.
    		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
    			pointerId = (cAction & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
    		}

            switch (cActionCode) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                {
        			long cTime=System.currentTimeMillis();
        			Log.w("HUD", "onTouchEvent ACTION_UP x:" + (int) event.getX() + " y: " + (int) event.getY()
        					+ " pointerIndex:" + pointerId + " count:" + event.getPointerCount() + " time " + (cTime - mClickTime));
                    // no other touch action in progress
                    if(mAction==0){
    		        	showControls(!mControlsIsVisible);
    		        	mHandler.removeCallbacks(mHideCotrols);
    		        	mHandler.postDelayed(mHideCotrols, CONTROLS_HIDE_PERIOD);
    		        	if(cTime-mClickTime<500){
    		        		onDoubleClick();
    		        	}
    		        	mClickTime=cTime;
    	            }
                }
                    break;
                default:
                    break;
            }
            return true;
		}
		
		/**
		 * Closes without stopping the foreground state, so an adopted player is kept because
		 * mParameters.mPlayer stays set; then opens the return intent as a new task and only
		 * afterwards stops the foreground.
		 */
		private void onDoubleClick(){
			closeView(false);
			if(mParameters.mReturnIntent!=null){
				try {
					mParameters.mReturnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ApplicationBase.getInstance().startActivity(mParameters.mReturnIntent);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
            stopForegroundSafe();
		}

		
		/**
		 * Acts only on a real change of state. Showing adds close and back, plus pause and the
		 * progress bar for VOD with a known duration when the spinner is hidden; hiding removes
		 * them and stops the progress updates, and the backdrop goes only when mayHideBackview
		 * allows.
		 */
		private void showControls(boolean show){
			if(!show && mControlsIsVisible){
				mControlsIsVisible=false;

				mBtnClose.setVisibility(View.INVISIBLE);
				mBtnBack.setVisibility(View.INVISIBLE);
				if (mayHideBackview()) {
					mBackView.setInvisible(true);
					mBackView.setVisibility(View.INVISIBLE);
				}
				if (mBtnPause.getVisibility() == View.VISIBLE) {
					mProgressBar.setVisibility(View.INVISIBLE);
					removeView(mProgressBar);
					mHandler.removeCallbacks(mProgressUpdater);
					mBtnPause.setVisibility(View.INVISIBLE);
					removeView(mBtnPause);
				}

				removeView(mBtnClose);
				removeView(mBtnBack);
			} else if (show && !mControlsIsVisible) {
				mControlsIsVisible=true;

				mBtnClose.setVisibility(View.VISIBLE);
				mBtnBack.setVisibility(View.VISIBLE);
				if (mWait.getVisibility() == View.INVISIBLE && isVod() && getVodDuration() > 0) {
					mBackView.setInvisible(false);
					mBackView.setVisibility(View.VISIBLE);

					mProgressBar.setVisibility(View.VISIBLE);
					addView(mProgressBar);
					mProgressBar.setMax(getVodDuration());
					mProgressBar.setProgress(getCurrentPosition());
					mHandler.postDelayed(mProgressUpdater, PROGRESS_UPDATE_PERIOD);
					mBtnPause.setVisibility(View.VISIBLE);
					addView(mBtnPause);
				}

				addView(mBtnClose);
				addView(mBtnBack);
			}
			requestLayout();
			invalidate();
		}
		
		public void showProgress() {
			mBackView.setInvisible(false);
			mWait.setVisibility(View.VISIBLE);
			requestLayout();
			invalidate();
		}
		
		public void hideProgress() {
			mWait.setVisibility(View.INVISIBLE);
			if (mayHideBackview()) {
				mBackView.setInvisible(true);
				mBackView.setVisibility(View.INVISIBLE);
			}			
			requestLayout();
			invalidate();
		}
		
		/**
		 * The dim backdrop may go only while playing or loading, with neither logo nor spinner on
		 * screen.
		 */
		public boolean mayHideBackview() {
			return HudPlayerService.this.isPlaying() && mImageView.getVisibility() != View.VISIBLE && mWait.getVisibility() != View.VISIBLE;
		}
		
		/**
		 * For VOD, a paused player pins the controls on screen with the play icon; a playing one
		 * just gets the pause icon.
		 */
		public void updatePlayButton(boolean playing) {
			if(isVod()){
				if (playing) {
					mBtnPause.setImageResource(R.drawable.ic_action_pause);
				} else {
					showControls(true);
					mHandler.removeCallbacks(mHideCotrols);
					mBtnPause.setImageResource(R.drawable.ic_action_play);
				}
			}
		}
		
		/**
		 * Shows the logo image over a visible backdrop; the bitmap arrives later from Picasso when
		 * a logo URI is set, otherwise the image stays empty. Errors are reported to Bugsnag
		 * instead of thrown.
		 */
		public void showLogo() {
			try {
				if (mParameters != null && ! TextUtils.isEmpty(mParameters.mLogoUri)) {
					BaseImageView.getPicasso(getContext()).load(mParameters.mLogoUri).into(new Target() {
						@Override
						public void onPrepareLoad(Drawable drawable) {
						}

						@Override
						public void onBitmapFailed(Exception e, Drawable drawable) {
						}

						@Override
						public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
							mImageView.setImageBitmap(bitmap);
							mImageView.requestLayout();
							requestLayout();
						}
					});
				}
				mBackView.setInvisible(false);

				mImageView.setVisibility(View.VISIBLE);
				mBackView.requestLayout();
				mImageView.requestLayout();
				// Re-adds the image after hideLogo removed it; when it is still attached, the
				// addView override absorbs the error.
				addView(mImageView);

				requestLayout();
				invalidate();
			} catch (Throwable t) {
				AppBugsnag.bugsnagNotify(t, null);
			}
		}
		
		/**
		 * Clears and hides the image, removes it from the layout, and drops the backdrop if
		 * nothing else needs it. Errors are reported to Bugsnag instead of thrown.
		 */
		public void hideLogo() {
			try {
				mImageView.setImageBitmap(null);
				mImageView.setVisibility(View.INVISIBLE);
				if (mayHideBackview()) {
					mBackView.setInvisible(true);
					mBackView.setVisibility(View.INVISIBLE);
				}
				mBackView.requestLayout();
				mImageView.requestLayout();
				removeView(mImageView);

				requestLayout();
				invalidate();
			} catch (Throwable t) {
				AppBugsnag.bugsnagNotify(t, null);
			}
		}

		@Override
		public void removeView(View view) {
			try {
				super.removeView(view);
			} catch (Throwable e) {
				// DO NOTHING
			}
		}

		@Override
		public void addView(View view) {
            try {
                super.addView(view);
            } catch (Throwable e) {
				// DO NOTHING
            }
		}

		protected void enableSubtitles(boolean enable) {
			mSubtitle.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		}

		protected void updateSubtitle(String text) {
			mSubtitle.setText((text == null) ? "" : text, TextView.BufferType.NORMAL);
		}

		@Override
		protected void onDetachedFromWindow() {
			mHandler.removeCallbacksAndMessages(null);
			super.onDetachedFromWindow();
		}

		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder arg0) {
			mSurfaceCteated = true;
			if(mPlayer!=null){
				try {
					mSurfaceAdapter.setToPlayer(mPlayer);
                    if (mPlayer != mParameters.mPlayer) {
                        mPlayer.setDataSourceAndSelect(mParameters.mStreamUri, mParameters.mPlaybackPosition, PreferenceUtil.getAudioTrackDefaultLanguage(), mParameters.mSourceId);
                        mPlayer.prepareAsync();
                        mPlayer.selectBandwidth(PreferenceUtil.getBandwidthValue(), PreferenceUtil.getBandwidthLimit());
                    } else {
                        mPlayer.onSurfaceChanged();
				    	updateBandwidth();
				    	onScale();
                    }
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
            mSurfaceCteated = false;
		}

		/**
		 * Starts the player on an already existing surface, since surfaceCreated will not be
		 * called again for it.
		 */
		public void attachSurface() {
			if (mSurfaceCteated) {
				surfaceCreated(mSurface.getHolder());
			}
		}
	}
}
