/*
 * Shows a brief overlay for a brightness or volume level. show picks the min and max icons for the
 * requested type, fills two image progress bars with the same value, fades the overlay in if it is
 * hidden and schedules a fade-out one second later. Each later show call cancels the pending
 * fade-out and any fade-out in progress, so repeated adjustments keep the overlay on screen. The
 * hide animation's end callback is what makes the view invisible, and the next show checks that
 * state to decide whether to fade in again.
 */
package com.talnemex.utils;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.widgets.BaseImageView;
import com.talnemex.widgets.ImageProgressBar;
import com.talnemex.widgets.PlayerPreference;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class PlayerPreferenceViewHolder implements Animation.AnimationListener {

    public static final int PREFERENCE_BRIGHTNESS = 0;
    public static final int PREFERENCE_VOLUME = 1;

    private static final int DISPLAY_TIMEOUT = 1000;

    /**
     * Maps each type constant to its icon pair; show ignores any type that is not in this map.
     */
    private static final Map<Integer, PlayerPreference> PREFERENCE_MAP = new HashMap<>();

    static {
        PREFERENCE_MAP.put(PREFERENCE_BRIGHTNESS, new PlayerPreference(R.drawable.brightness_min, R.drawable.brightness_max));
        PREFERENCE_MAP.put(PREFERENCE_VOLUME, new PlayerPreference(R.drawable.volume_min, R.drawable.volume_max));
    }

    private View mView;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the holder.
     */
    private Handler mHandler = new Handler();
    private Animation mHideAnimation;
    private Animation mShowAnimation;
    private ImageProgressBar mViewFull;
    private ImageProgressBar mViewEmpty;

    private final Runnable mHideBrightness = new Runnable() {
        @Override
        public void run() {
            mView.startAnimation(mHideAnimation);
        }
    };

    public PlayerPreferenceViewHolder(View view) {
        // Animations target the child with id main when it exists, otherwise the passed view
        // itself; the progress bars are still looked up from the passed view.
        mView = view.findViewById(R.id.main);
        if (mView == null) {
            mView = view;
        }
        mViewFull = (ImageProgressBar) view.findViewById(R.id.view_full);
        mViewEmpty = (ImageProgressBar) view.findViewById(R.id.view_empty);
        mHideAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.alpha_animation_back);
        mShowAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.alpha_animation);
        mHideAnimation.setAnimationListener(this);
        // Stored as the tag so code that holds only the view can get back this holder.
        view.setTag(this);
    }

    public void show(int type, float value) {
        PlayerPreference pair = PREFERENCE_MAP.get(type);
        if (pair != null) {
            removeCallback();
            if (mView.getAnimation() == mHideAnimation) {
                // Cleared without the listener, so no onAnimationEnd hides the view.
                mHideAnimation.setAnimationListener(null);
                mView.clearAnimation();
                mHideAnimation.setAnimationListener(this);
            }
            Picasso picasso = BaseImageView.getPicasso(ApplicationBase.getInstance());
            picasso.load(pair.maxIconId).into(mViewFull);
            picasso.load(pair.minIconId).into(mViewEmpty);
            mViewFull.setProgress(value);
            mViewEmpty.setProgress(value);
            if (mView.getVisibility() != View.VISIBLE) {
                mView.setVisibility(View.VISIBLE);
                mView.startAnimation(mShowAnimation);
            }
            // Posted on every call after earlier posts were removed, so the overlay stays for
            // DISPLAY_TIMEOUT, 1000 ms, after the latest call.
            mHandler.postDelayed(mHideBrightness, DISPLAY_TIMEOUT);
        }
    }

    public void removeCallback() {
        mHandler.removeCallbacks(mHideBrightness);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the hide animation has this listener, so reaching here means the fade-out finished
        // rather than being cleared by show.
        mView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
