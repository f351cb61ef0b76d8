/*
 * Turns system UI visibility changes into calls to show or hide the app's own controls. Each new
 * visibility value is masked down to the flags that matter on the running API level and compared
 * with the last masked value. When bars appear, the controls are shown, or, when the callbacks
 * report locked, hidden at once. When bars hide, the controls are hidden, but not sooner than the
 * timeout after the last show. A Handler posts the delayed hide, and any pending one is cancelled
 * whenever a real change arrives.
 */
package com.talnemex.baselib.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.talnemex.utils.ApiHelper;
import com.talnemex.utils.LogTv;

/**
 * A class that handles {@link View.OnSystemUiVisibilityChangeListener#onSystemUiVisibilityChange(int)}
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DefaultSystemUiVisibilityChangeHandler implements View.OnSystemUiVisibilityChangeListener {


    /**
     * isLocked is read only when the bars become visible, to decide between showing and hiding.
     */
    public static interface OnSystemUiChangeCallbacks {
        boolean isLocked();
        void hideControls();
        void showControls();
    }

    /**
     * Masked value from the previous call; it starts at 0, so the first call compares against "no
     * flags".
     */
    private int mLastVisibility = 0;
    private final OnSystemUiChangeCallbacks mCallbacks;

    public DefaultSystemUiVisibilityChangeHandler(final OnSystemUiChangeCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Least time the controls stay up after being shown before a hide may run.
     */
    private static final long DEFAULT_STATE_CHANGE_TIMEOUT_MS = 1001;
    private final Handler mHandler = new Handler();
    /**
     * The Handler is created on the thread that builds this object, so that thread needs a Looper;
     * the runnable also drops any other pending posts of itself.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            mCallbacks.hideControls();
        }
    };
    /**
     * Set only when controls are shown; it starts at 0, so before any show the hide is never
     * delayed.
     */
    private long mLastShowTime;

    @Override
    @SuppressLint("InlinedApi")
    public void onSystemUiVisibilityChange(int visibility) {
        // Mask of flags that count: hide-navigation from Ice Cream Sandwich on, plus low-profile.
        int support = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE
                : View.SYSTEM_UI_FLAG_LOW_PROFILE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            support |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (!ApiHelper.HAS_HARDWARE_NAVIGATION_BAR
                    && !ApiHelper.HAS_HONEYCOMB_NAVIGATION_BAR
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // Low-profile is set at this point, so XOR clears it on Jelly Bean devices below
                // KitKat that have neither kind of navigation bar.
                support ^= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat the branch above is skipped, so low-profile is still set and XOR clears
            // it; sticky immersive is tracked instead.
            support ^= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            support |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        // Drops every flag outside the mask, so unrelated bits neither count as changes nor affect
        // the comparison below.
        visibility &= support;
        LogTv.d(this, "onSystemVisChange. old/new. ", mLastVisibility, "/", visibility);

        if (hasChanges(visibility, mLastVisibility)) {
            mHandler.removeCallbacks(mHideRunnable);

            // Compares the values as plain integers: a smaller value means flags were cleared,
            // i.e. bars showed. For example, a last value of HIDE_NAVIGATION|FULLSCREEN (2|4 = 6)
            // against 0 takes this branch.
            if (mLastVisibility > visibility) {
                if (mCallbacks.isLocked()) {
                    // When locked, the controls are hidden again through the handler instead of
                    // being shown.
                    mHandler.postDelayed(mHideRunnable, 0);
                } else {
                    mCallbacks.showControls();
                    mLastShowTime = System.currentTimeMillis();
                }
            } else {
                // Flags were added; the controls are hidden only if navigation is still visible.
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    final long diff = (System.currentTimeMillis() - mLastShowTime);
                    LogTv.d("DefaultSystemUiVisibilityChangeHandler", diff);
                    if (diff < DEFAULT_STATE_CHANGE_TIMEOUT_MS) {
                        // Debounce: with a show 400 ms ago, the hide is posted to run 1001 − 400 =
                        // 601 ms later.
                        mHandler.postDelayed(mHideRunnable, DEFAULT_STATE_CHANGE_TIMEOUT_MS - diff);
                    } else {
                        mCallbacks.hideControls();
                    }
                }
            }
        }

        // Always updated, even without a change, so the next call compares against the latest
        // masked value.
        mLastVisibility = visibility;
    }

    @SuppressLint("InlinedApi")
    private boolean hasChanges(int current, int last) {
        // True when any of the four tracked flags differs between the two values; the order of
        // operands in each comparison does not matter.
        boolean result = !(
                (
                        ((current & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0)
                                == ((last & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0)
                )
                        && (
                        ((last & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
                                == ((current & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
                )
                        && (
                        ((current & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0)
                                == ((last & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0)
                )
                        && (
                        ((last & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0)
                                == ((current & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0)
                )
        );
        LogTv.d(this, "has changes - ", result);
        return result;
    }

}
