/*
 * Turns touch gestures on the player into volume, brightness, unlock and channel-list actions. The
 * base GestureController asks getTouchHandler for a handler using an angle tangent. Below 0.9, a
 * touch left of half of mWidth starts the brightness handler and any other touch starts the volume
 * handler. Above 1.1, it shows the channels and starts the unlock handler, and in between no
 * handler is returned. Subclasses supply the four actions.
 */
package com.talnemex.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.talnemex.baselib.R;

public abstract class PlayerGestureController extends GestureController {
    protected static final float ANGLE_TAN_UPPER_LEVEL = 1.1f;
    protected static final float ANGLE_TAN_LOWER_LEVEL = 0.9f;

    protected static final float PLAYER_PROPERTY_MULTIPLIER = 1.4f;

    protected int mWidth;

    private GestureTouchHandler mBrightnessTouchHandler;
    private GestureTouchHandler mVolumeTouchHandler;
    private GestureTouchHandler mUnlockTouchHandler;

    private float mVolumeScaleVlaue;

    public PlayerGestureController(Activity activity) {
        super(activity);

        final Resources resources = activity.getResources();
        mVolumeScaleVlaue = resources.getDimensionPixelSize(R.dimen.volume_scale_value);

        final DisplayMetrics metrics = new DisplayMetrics();
        // Used when reading the display metrics fails; mWidth then stays 0, so every low-angle
        // touch goes to the volume handler.
        float verticalScale = 320;

        try {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Example: a 1080-pixel short side and a 270-pixel volume_scale_value give a scale of
            // 4. mWidth takes the longer side in either orientation.
            verticalScale = Math.min(metrics.widthPixels, metrics.heightPixels) / mVolumeScaleVlaue;
            mWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        } catch (Exception e) {
        }

        mUnlockTouchHandler = new GestureTouchHandler(mWidth, 0) {
            @Override
            protected boolean handleChanges(float x, float y) {
                return false;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = Util.getActionMasked(event);

                if (event.getPointerCount() > 1) {
                    mMultiTouch = true;
                }

                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        // Fires when the finger is more than half of mWidth to the right of its
                        // start, for example more than 960 px on a 1920 px side, and mMultiTouch
                        // is unset; a second pointer sets it. It can fire again on each later
                        // move.
                        if ((mStartPointX - event.getX() < -PlayerGestureController.this.mWidth / 2) && !mMultiTouch) {
                            onUnlock();
                        }
                        break;
                }

                return true;
            }
        };

        mVolumeTouchHandler = new GestureTouchHandler(0, verticalScale) {
            @Override
            protected boolean handleChanges(float dX, float dY) {
                // dY is amplified by 1.4 before the subclass applies it; brightness uses the same
                // factor.
                return onSetVolume(dY * PLAYER_PROPERTY_MULTIPLIER);
            }
        };

        mBrightnessTouchHandler = new GestureTouchHandler(0, verticalScale) {
            @Override
            protected boolean handleChanges(float dX, float dY) {
                return onSetBrightness(dY * PLAYER_PROPERTY_MULTIPLIER);
            }
        };
    }

    @Override
    protected GestureTouchHandler getTouchHandler(float angleTan) {
        if (angleTan < ANGLE_TAN_LOWER_LEVEL) {
            return (mTouchX < mWidth / 2 ? mBrightnessTouchHandler.start(mTouchX, mTouchY) : mVolumeTouchHandler.start(mTouchX, mTouchY));
        } else if (angleTan > ANGLE_TAN_UPPER_LEVEL) {
            onShowChannels();
            return mUnlockTouchHandler.start(mTouchX, mTouchY);
        }

        return null;
    }

    protected abstract boolean onSetVolume(float value);

    protected abstract boolean onSetBrightness(float value);

    protected abstract void onUnlock();

    protected abstract void onShowChannels();
}
