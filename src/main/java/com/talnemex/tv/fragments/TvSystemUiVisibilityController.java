/*
 * Fragment supplying a blank view whose touches drive player gestures and relay them to listeners
 * that the hosting activity implements. onAttach creates the handler and looks up the four
 * listener interfaces on the activity. onResume finds the full-screen main view, which the delayed
 * re-post needs. A touch goes first to checkTouch, which shows the system UI for a down event
 * carrying EDGE_FLAGS, and otherwise to PlayerGestureController. Its callbacks set volume or
 * brightness, show channels or unlock, each gated on the lock state. Unhandled gestures are tagged
 * and, after 50 ms, toggle full screen.
 */
package com.talnemex.tv.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.baselib.R;
import com.talnemex.baselib.fragment.BaseFragment;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PlayerGestureController;
import com.talnemex.utils.Util;

public class TvSystemUiVisibilityController extends BaseFragment {
    private static final String TAG = "TvUiVisibilityHandler";
    /**
     * Sentinel edge-flag value marking a touch that the gestures did not handle;
     * BaseHidablePlayerControl also reacts to it.
     */
    public static final int EDGE_FLAGS = -1;

    public static TvSystemUiVisibilityController newInstance() {
        return new TvSystemUiVisibilityController();
    }

    private OnVolumeChangeListener mVolumeChangeListener;
    private OnBrightnessChangeListener mBrightnessChangeListener;
    private Handler mHandler;
    private OnTvSystemUiVisibilityChangeListener mUiVisibilityChangeListener;
    private OnUnlockListener mUnlockListener;
    private ViewGroup mMainScreenView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mHandler = new Handler();
        mUiVisibilityChangeListener = castActivity(OnTvSystemUiVisibilityChangeListener.class);
        mVolumeChangeListener = castActivity(OnVolumeChangeListener.class);
        mBrightnessChangeListener = castActivity(OnBrightnessChangeListener.class);
        mUnlockListener = castActivity(OnUnlockListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = new View(inflater.getContext());
        v.setOnTouchListener(new PlayerGestureController(getActivity()) {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // checkTouch runs first, so a tagged down event never reaches gesture detection.
                return checkTouch(event) || super.onTouch(v, event);
            }

            @Override
            protected void onUnhandledEvent(MotionEvent event) {
                // Tagging is skipped while locked, but the re-post happens either way.
                if(!isLocked()) {
                    event.setEdgeFlags(EDGE_FLAGS);
                }
                rePostTouchEvent(event);
            }

            @Override
            protected void onShowChannels() {
                if(!isLocked()) {
                    showSystemUi();
                    callChannels();
                }

            }

            @Override
            protected boolean onSetVolume(float value) {
                // While locked, the gesture reports as unhandled; volume changes always pass
                // ignoreDelay as true.
                return !isLocked() && setVolume(value, true);
            }

            @Override
            protected boolean onSetBrightness(float value) {
                return !isLocked() && setBrightness(value);
            }

            @Override
            protected void onUnlock() {
                if(isLocked()) {
                    callUnlock();
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up on every resume; until then, or if the layout lacks it, delayed re-posts do
        // nothing.
        mMainScreenView = (ViewGroup) getActivity().findViewById(R.id.fullscreen_main);
    }

    /**
     * Returns true, after showing the system UI, only for a down event already tagged with
     * EDGE_FLAGS.
     */
    protected boolean checkTouch(MotionEvent event) {
        boolean processed = false;
        final int action = Util.getActionMasked(event);
        if(action == MotionEvent.ACTION_DOWN && event.getEdgeFlags() == EDGE_FLAGS) {
            LogTv.d(this, "touch caught. ");
            showSystemUi();
            processed = true;
        }
        return processed;
    }

    /**
     * While locked, calls onUnlock(true) instead of changing visibility.
     */
    private void showSystemUi() {
        LogTv.d(this, "show system ui");
        if(isLocked()) {
            if(mUnlockListener != null) {
                mUnlockListener.onUnlock(true);
            }
        } else {
            mUiVisibilityChangeListener.onTvSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Reads the activity again on each call instead of the cached mUnlockListener, so the answer
     * follows the current host.
     */
    private boolean isLocked() {
        OnUnlockListener unlockListeners = castActivity(OnUnlockListener.class);
        return unlockListeners != null && unlockListeners.isLocked();
    }

    @SuppressLint("Recycle")
    protected void rePostTouchEventOld(MotionEvent event) {
        LogTv.d(this, "repost touchevent. " , event, ". MainScreenView - ", mMainScreenView);
        // A history-free copy is turned into a down event that keeps the original edge flags, and
        // is dispatched to the main view after 50 ms.
        final MotionEvent proxyEvent = MotionEvent.obtainNoHistory(event);
        proxyEvent.setAction(MotionEvent.ACTION_DOWN);
        proxyEvent.setEdgeFlags(event.getEdgeFlags());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mMainScreenView != null) {
                    mMainScreenView.dispatchTouchEvent(proxyEvent);
                }
            }
        }, 50L);
    }

    protected void rePostTouchEvent(MotionEvent event) {
        LogTv.d(this, "repost touchevent. " , event, ". MainScreenView - ", mMainScreenView);
        // After 50 ms this toggles: if full screen, showSystemUi runs, otherwise full screen is
        // requested; the event itself is never dispatched.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mMainScreenView != null && mUiVisibilityChangeListener != null) {
                    if(mUiVisibilityChangeListener.isFullscreen()) {
                        showSystemUi();
                    } else {
                        mUiVisibilityChangeListener.onTvSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                }
            }
        }, 50L);
    }

    protected boolean setVolume(float value, boolean ignoreDelay) {
        LogTv.d(TAG, "set volume : " + value);
        // False when the activity lacks the listener or the listener declines the change.
        return mVolumeChangeListener != null && mVolumeChangeListener.onVolumeChange(value, ignoreDelay);
    }

    protected boolean setBrightness(float value) {
        LogTv.d(TAG, "set brightness : " + value);
        return mBrightnessChangeListener != null && mBrightnessChangeListener.onBrightnessChange(value);
    }

    /**
     * Channels are shown only through the visibility listener; without it, nothing happens.
     */
    protected void callChannels() {
        LogTv.d(TAG, "call channels");
        if(mUiVisibilityChangeListener != null) {
            mUiVisibilityChangeListener.showChannels();
        }
    }

    /**
     * Passes showHint as false, where showSystemUi passes true.
     */
    protected void callUnlock() {
        LogTv.d(TAG, "call unlock");
        if(mUnlockListener != null) {
            mUnlockListener.onUnlock(false);
        }
    }

    /**
     * Implemented by the host activity; isFullscreen decides which way the delayed toggle goes.
     */
    public interface OnTvSystemUiVisibilityChangeListener {
        boolean isFullscreen();
        void onTvSystemUiVisibilityChange(int visibility);
        void showChannels();
    }

    public interface OnUnlockListener {
        void onUnlock(boolean showHint);
        boolean isLocked();
    }

    public interface OnVolumeChangeListener {
        boolean onVolumeChange(float value, boolean ignoreDelay);
    }

    public interface OnBrightnessChangeListener {
        boolean onBrightnessChange(float value);
    }
}
