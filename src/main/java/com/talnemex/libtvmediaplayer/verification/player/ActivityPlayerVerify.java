package com.talnemex.libtvmediaplayer.verification.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.talnemex.libtvmediaplayer.verification.player.tests.BaseTest;
import com.talnemex.tv.player.IMediaPlayer;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.utils.LogTv;

import java.util.List;

/**
 * Activity to play test video streams
 */
public class ActivityPlayerVerify extends ActivityPlayerBase {

    /**
     * Key to identify test scenario type to be performed
     */
    public static final String TYPE_KEY = "SCENARIO_TYPE_KEY";

    /**
     * Log to internal area for test application
     */
    private static Manager.Logger mLogger = null;

    /**
     * Set Logger to test activity
     * @param logger Logger to be setup
     */
    public static void setLogger(Manager.Logger logger) {
        mLogger = logger;
    }

    /**
     * Handler for posting
     */
    private Handler mHandler = new Handler();

    /**
     * UI Fragment to show test progress
     */
    private FragmentProgress mProgress = null;

    /**
     * UI Fragment to show test results
     */
    private FragmentResults mResults = null;

    /**
     * Test manager
     */
    private Manager mManager = new Manager(mHandler);

    /**
     * Incoming/outcoming screen events
     */
    private ScreenReceiver mReceiver = new ScreenReceiver();

    /**
     * Get test progress UI object
     * @return Test progress UI object
     */
    public FragmentProgress getFragmentProgress() {
        return mProgress;
    }

    /**
     * Display results of test cases
     * @param results Results for review
     * @param sendMailTask Action to send results
     */
    public void showResults(List<BaseTest> results, Runnable sendMailTask) {
        if (mResults == null) {
            mResults = new FragmentResults();
            mResults.setResults(results);
            mResults.setSendResults(sendMailTask);
        }
        setContainerFragment(mResults, FR_TAG, getContainerId());
    }

    /**
     * Test currently being played
     */
    private BaseTest mCurrentTest = null;

    /**
     * Start playback test case
     * @param url Url to be played
     * @param test Test object
     */
    public void startPlayBack(String url, BaseTest test) {
        mCurrentTest = test;
        releasePlayer(false);
        setDataSource(url);
        startPlayback();
    }

    /**
     * Tag of fragment
     */
    private static final String FR_TAG = "Player_test_fragments";

    public void close() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setContainerFragment((Fragment) null, FR_TAG, getContainerId());
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mManager != null) {
            mManager.release();
        }
        finish();
    }
    
    @Override
    public void onCreate(Bundle instance) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PlayerUtils.setPlayerRender(1);
        super.onCreate(instance);
        final Intent i = getIntent();
        Uri uri = null;
        if (null != i && TextUtils.equals(i.getAction(), Intent.ACTION_VIEW)) {
            uri = i.getData();
        }
        Bundle extras = i.getExtras();
        if (extras != null) {
            int scenario_type = extras.getInt(TYPE_KEY);
            mManager.init(scenario_type, mLogger);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mReceiver, filter);
        
        if (uri == null) {
            LogTv.getEnabledPreference().setValue(true);

            mProgress = findFragmentByTag(FR_TAG, FragmentProgress.class);
            if (mProgress == null) {
                mProgress = new FragmentProgress();
                setContainerFragment(mProgress, FR_TAG, getContainerId());
            }
        } else {
            mManager.release();
            mManager =null;
            PlayerUtils.setPlayerType(2);
            PlayerUtils.setPlayerRender(0);
            startPlayBack(uri.toString(), null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return mCurrentTest == null ? super.onError(mp, what, extra) : mCurrentTest.onError(what, extra);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mReceiver.isScreenOn() && mManager != null) {
            mManager.start(this);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        if (mCurrentTest != null)
            mCurrentTest.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mManager != null) {
            mManager.release();
        }
    }

    /**
     * Screen events receiver class
     */
    public class ScreenReceiver extends BroadcastReceiver {

        /**
         * Screen is on/off
         */
        private boolean screenOn = true;

        /**
         * Function to process screen on/off messages
         * @param context Current context
         * @param intent Income message
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
            }
        }

        /**
         * Current screen state
         * @return True in case the screen is on
         */
        public synchronized boolean isScreenOn() {
            return this.screenOn;
        }
    }
}
