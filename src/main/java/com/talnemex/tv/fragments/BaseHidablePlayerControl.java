/*
 * Fragment with a blank touch-catching view that asks its parent to switch to full screen after a
 * timeout, through the visibility listener found at attach time. onCreate reads the timeout from
 * the KEY_HIDE_TIMEOUT argument. Hides can be scheduled only between onResume, which arms one, and
 * onPause, which cancels it. A touch tagged with the controller's EDGE_FLAGS hides at once; any
 * other touch restarts the timer and is passed on. onStop and onStart call the empty
 * preventJumping hook for subclasses.
 */
package com.talnemex.tv.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.baselib.fragment.BaseLibUiFragment;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.Util;

public class BaseHidablePlayerControl extends BaseLibUiFragment implements View.OnTouchListener {

    private static final int DEFAULT_HIDE_TIMEOUT_MS = 10 * 1000;
    public static final String KEY_HIDE_TIMEOUT = "hideTime";

    private int mHideTimeout;
    private boolean mIsActive;
    private TvSystemUiVisibilityController.OnTvSystemUiVisibilityChangeListener mUiListener;
    /**
     * Set on the first stop, so preventJumping(false) runs only on restarts and not on the first
     * start.
     */
    private boolean mWasJumpPrevented = false;

    public static BaseHidablePlayerControl newInstance() {
        return new BaseHidablePlayerControl();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogTv.d(this, "on attach");
        mUiListener = castParent(TvSystemUiVisibilityController.OnTvSystemUiVisibilityChangeListener.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        mHideTimeout = DEFAULT_HIDE_TIMEOUT_MS;
        if(args != null) {
            try {
                // A negative timeout disables automatic hiding; see scheduleHide.
                mHideTimeout = args.getInt(KEY_HIDE_TIMEOUT, DEFAULT_HIDE_TIMEOUT_MS);
            } catch (Exception e) {
                LogTv.e(this, e);
            }
        }
    }

    @Override
    public void onPause() {
        mIsActive = false;
        LogTv.d(this, "on pause");
        mHandler.removeCallbacks(mHide);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = new View(inflater.getContext());
        v.setOnTouchListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogTv.d(this, "on resume");
        mIsActive = true;
        scheduleHide(-1);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean processed = true;
        final int action = Util.getActionMasked(event);
        LogTv.d(this, "on touch. action - ", action);
        // EDGE_FLAGS is the value TvSystemUiVisibilityController stamps on unhandled gestures
        // while unlocked; only such a down event hides at once and consumes the touch.
        if(action == MotionEvent.ACTION_DOWN && event.getEdgeFlags() == TvSystemUiVisibilityController.EDGE_FLAGS) {
            LogTv.d(this, "touch caught. ");
            scheduleHide(0);
        } else {
            scheduleHide(-1);
            processed = false;
        }
        return processed;
    }

    /**
     * A delay above zero hides after that many milliseconds, zero hides on the next handler turn,
     * and a negative delay uses mHideTimeout unless that is negative too. Any pending hide is
     * removed first, so at most one is queued. While inactive, nothing happens.
     */
    protected void scheduleHide(int delay) {
        LogTv.d(this, "schedule hide - ", delay, ". isActive - " , mIsActive, " parent - ", hashCode());
        if(mIsActive) {
            mHandler.removeCallbacks(mHide);
            if(delay > 0) {
                mHandler.postDelayed(mHide, delay);
            } else if (delay < 0) {
                if(mHideTimeout >= 0) {
                    mHandler.postDelayed(mHide, mHideTimeout);
                }
            } else {
                mHandler.post(mHide);
            }
        }
    }

    protected void cancelHide() {
        mHandler.removeCallbacks(mHide);
    }

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            hideUserUi();
        }
    };

    /**
     * Only requests full screen from the parent listener, and does nothing if the parent does not
     * implement it.
     */
    protected void hideUserUi() {
        LogTv.d(this, "hide from control.");
        if(mUiListener != null) {
            mUiListener.onTvSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mWasJumpPrevented) {
            preventJumping(false);
        }
    }

    @Override
    public void onStop() {
        preventJumping(true);
        mWasJumpPrevented = true;
        super.onStop();
    }

    protected void preventJumping(boolean prevent) {

    }
}
