/*
 * Wraps platform calls that differ across API levels. Each method chooses the newer call when an
 * ApiHelper flag or a local SDK check allows it, and otherwise an older fallback, a default value
 * or nothing. Every method except setSystemUiVisibilityFlags accepts a null target and then
 * returns the default or does nothing. The SDK checks happen at run time, which is why the
 * class-wide SuppressLint lets the newer calls compile.
 */
package com.talnemex.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

@SuppressLint("NewApi")
public class ApiUtils {
    private static final String TAG = "ApiUtils";

    private static final boolean HAS_WEB_VIEW_ON_PAUSE_RESUME = Build.VERSION.SDK_INT >= 11;

    private static final boolean HAS_EXP_LIST_VIEW_EXPAND_GROUP = Build.VERSION.SDK_INT >= 14;

    private static final boolean HAS_COLOR_DRAWABLE_GET_COLOR = Build.VERSION.SDK_INT >= 11;

    /**
     * A null bundle returns defValue. On the older path, a missing key or a stored null also gives
     * defValue, matching the three-argument getString.
     */
    public static String getString(final Bundle bundle, final String key, final String defValue) {
        String result = defValue;
        if (bundle != null) {
            if (ApiHelper.HAS_BUNDLE_GET_STRING) {
                result = bundle.getString(key, defValue);
            } else {
                String str = bundle.getString(key);
                if (str != null) {
                    result = str;
                }
            }
        }
        return result;
    }

    /**
     * Below API 11 this returns defValue even for a non-null drawable.
     */
    public static int getColor(final ColorDrawable colorDrawable, final int defValue) {
        if (HAS_COLOR_DRAWABLE_GET_COLOR && colorDrawable != null) {
            return colorDrawable.getColor();
        } else {
            return defValue;
        }
    }

    public static final void webViewOnResume(WebView webView) {
        if (HAS_WEB_VIEW_ON_PAUSE_RESUME && webView != null) {
            webView.onResume();
        }
    }

    public static final void webViewOnPause(WebView webView) {
        if (HAS_WEB_VIEW_ON_PAUSE_RESUME && webView != null) {
            webView.onPause();
        }
    }

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            if (ApiHelper.HAS_SET_BACKGROUND) {
                view.setBackground(background);
            } else {
                view.setBackgroundDrawable(background);
            }
        }
    }

    public static final void expandGroup(ExpandableListView expandableListView, int groupPos) {
        if (expandableListView != null) {
            if (HAS_EXP_LIST_VIEW_EXPAND_GROUP) {
                // From API 14 the expansion is animated; before that it is not.
                expandableListView.expandGroup(groupPos, true);
            } else {
                expandableListView.expandGroup(groupPos);
            }
        }
    }

    public static final boolean isDirty(final View view) {
        // HONEYCOMB is API 11. On older devices, or with a null view, this reports not dirty.
        if (view != null && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            return view.isDirty();
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static final void tabletStatusBar(final View decorView, final boolean show) {
        // Does nothing on devices with a hardware navigation bar, on API 19 and above, or where
        // the reflection check failed. Here show=true removes LOW_PROFILE and show=false adds it.
        if (ApiHelper.HAS_SET_SYSTEM_UI_VISIBILITY &&
                !ApiHelper.HAS_HARDWARE_NAVIGATION_BAR &&
                Build.VERSION.SDK_INT < 19 &&
                decorView != null) {
            // Example: if visibility is LOW_PROFILE (0x1) and show is true, updatedVisibility
            // becomes 0 and is applied.
            int visibility = decorView.getSystemUiVisibility();
            int updatedVisibility = -1;
            if (show) {
                updatedVisibility = visibility & ~View.SYSTEM_UI_FLAG_LOW_PROFILE;
            } else {
                updatedVisibility = visibility | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }

            // Skips setSystemUiVisibility when the flag is already in the wanted state.
            if (visibility != updatedVisibility) {
                decorView.setSystemUiVisibility(updatedVisibility);
            }
        }
    }

    /**
     * The view must not be null. For example, with show=false on API 19, no honeycomb bar and no
     * hardware bar, the result is LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION, LAYOUT_FULLSCREEN,
     * FULLSCREEN, IMMERSIVE, LOW_PROFILE and HIDE_NAVIGATION.
     */
    public static void setSystemUiVisibilityFlags(final View view, boolean show) {
        int layoutFlags;
        int hideNavigationFlags;
        // Layout flags are only added without a honeycomb bar from API 16
        if (!ApiHelper.HAS_HONEYCOMB_NAVIGATION_BAR && ApiHelper.api(16)) {
            // Both branches keep LAYOUT_STABLE; only hiding adds LAYOUT_HIDE_NAVIGATION.
            if (!show) {
                layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                hideNavigationFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            } else {
                layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                hideNavigationFlags = 0;
            }
        } else {
            hideNavigationFlags = 0;
            layoutFlags = 0;
        }

        // Built even when showing, but the show branch below replaces it with 0, so showing clears
        // every flag, LAYOUT_STABLE included.
        int flags = layoutFlags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (show) {
            flags = 0;
        } else {
            int hideFlags = hideNavigationFlags | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            // With a honeycomb bar, FULLSCREEN and HIDE_NAVIGATION are never added. Example:
            // honeycomb bar, no hardware bar, hiding gives LAYOUT_FULLSCREEN plus LOW_PROFILE.
            if (!ApiHelper.HAS_HONEYCOMB_NAVIGATION_BAR) {
                hideFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                if (ApiHelper.HAS_IMMERSIVE_MODE) {
                    flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
            }
            // With a hardware bar, LOW_PROFILE and the navigation hide flags are dropped, while
            // FULLSCREEN and IMMERSIVE added above still apply.
            if (!ApiHelper.HAS_HARDWARE_NAVIGATION_BAR) {
                flags |= hideFlags;
            }
        }

        view.setSystemUiVisibility(flags);
    }
}
