package com.talnemex.advertisement.ui;

import com.talnemex.advertisement.AdStateListener;

/**
 * Where an ad block stands: idle (nothing to show), loading an ad, or showing one. The listener
 * hears each change.
 */
public class AdState {
    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int SHOWING = 2;

    private int mState = IDLE;
    private AdStateListener mAdStateListener;

    public void setAdStateListener(AdStateListener adStateListener) {
        mAdStateListener = adStateListener;
    }

    public void setIdle() {
        setState(IDLE);
    }

    public void setLoading() {
        setState(LOADING);
    }

    public void setShowing() {
        setState(SHOWING);
    }

    public boolean isIdle() {
        return mState == IDLE;
    }

    private void setState(int state) {
        if (mState != state) {
            mState = state;
            if (mAdStateListener != null) {
                mAdStateListener.onAdStateChanged(state);
            }
        }
    }
}
