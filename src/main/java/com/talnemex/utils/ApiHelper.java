/*
 * Works out, once when the class loads, flags that tell which platform methods, fields and API
 * levels the device offers. Some flags use reflection and others compare Build.VERSION.SDK_INT.
 * ApiUtils and other callers branch on these flags. The two navigation-bar flags ask Util about
 * ApplicationBase.getInstance() during static initialization, so they reflect that instance as it
 * is when this class first loads.
 */
package com.talnemex.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.baselib.app.ApplicationBase;

public class ApiHelper {
    /**
     * The lookup uses the getter getSystemUiVisibility, not the setter.
     */
    public static final boolean HAS_SET_SYSTEM_UI_VISIBILITY = hasMethod(
            View.class, "getSystemUiVisibility");

    public static final boolean HAS_GET_ACTION_MASKED = hasMethod(
            MotionEvent.class, "getActionMasked");

    public static final boolean HAS_SET_BACKGROUND = hasMethod(
            View.class, "setBackground", Drawable.class);

    public static final boolean HAS_LAYOUT_TRANSITIONS = hasMethod(
            ViewGroup.class, "getLayoutTransition");

    /**
     * Uses the class-name overload, which catches any Throwable, so a missing LayoutTransition
     * class gives false instead of failing class loading.
     */
    public static final boolean HAS_DISABLE_TRANSITION_TYPE = hasMethod(
            "android.animation.LayoutTransition", "disableTransitionType", int.class);

    public static final boolean HAS_SET_FITS_SYSTEM_WINDOW = hasMethod(
            View.class, "setFitsSystemWindows", boolean.class);

    public static final boolean HAS_VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE = hasField(
            View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");

    public static final boolean HAS_VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION = hasField(
            View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");

    public static final boolean HAS_GET_SIZE = hasMethod(
            Display.class, "getSize", Point.class);

    public static final boolean HAS_GET_REAL_SIZE = hasMethod(
            Display.class, "getRealSize", Point.class);

    public static final boolean HAS_INVALIDATE_OPTIONS_MENU = hasMethod(
            Activity.class, "invalidateOptionsMenu");

    public static final boolean HAS_GET_CALLBACK = hasMethod(Drawable.class, "getCallback");

    public static final boolean IS_CANVAS_CLIP_PATH_SUPPORTED = Build.VERSION.SDK_INT >= 16;

    public static final boolean HAS_BUNDLE_GET_STRING = hasMethod(Bundle.class, "getString",
            String.class, String.class);

    public static final boolean HAS_HARDWARE_ACCELERATION = Build.VERSION.SDK_INT >= 11;

    public static final boolean HAS_GET_DEFAULT_USER_AGENT = Build.VERSION.SDK_INT >= 17;

    public static final boolean HAS_ACTIVITY_LIFECYCLE_CALLBACKS = Build.VERSION.SDK_INT >= 14;

    public static final boolean HAS_GET_ACTION_BAR_FOR_ACTIVITY = Build.VERSION.SDK_INT >= 11;

    public static final boolean HAS_SCREEN_ORIENTATION_SENSOR_LANDSCAPE = Build.VERSION.SDK_INT >= 9;

    public static final boolean HAS_SEARCH_VIEW = Build.VERSION.SDK_INT >= 11;

    public static final boolean HAS_PREFERENCE_FRAGMENT = Build.VERSION.SDK_INT >= 11;

    public static final boolean HAS_NATIVE_FRAGMENT_MANAGER = Build.VERSION.SDK_INT >= 11;

    public static final boolean HAS_SEARCHABLE_INFO = Build.VERSION.SDK_INT >= 8;

    public static final boolean HAS_SWITCH_PREFERENCE = Build.VERSION.SDK_INT >= 14;

    public static final boolean HLS_SUPPORTED = Build.VERSION.SDK_INT >= 11;

    public static final boolean HAS_CAST_MANAGER = Build.VERSION.SDK_INT >= 10;

    public static final boolean HAS_NOTIFICATION_ACTIONS = Build.VERSION.SDK_INT >= 16;

    public static final boolean HAS_IMMERSIVE_MODE = Build.VERSION.SDK_INT >= 19;

    /**
     * Fixed at class load. It decides whether ApiUtils adds hide flags and toggles low profile.
     */
    public static final boolean HAS_HARDWARE_NAVIGATION_BAR =
            Util.hasHardwareNavigationBar(ApplicationBase.getInstance());

    public static final boolean HAS_HONEYCOMB_NAVIGATION_BAR = Util.hasHoneycombBar(ApplicationBase
            .getInstance());

    /**
     * For example, api(16) is true on level 16 and above.
     */
    public static final boolean api(final int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    /**
     * getDeclaredMethod sees only methods declared on the class itself, not inherited ones, and it
     * needs the exact parameter types. Only NoSuchMethodException is caught, so a
     * SecurityException propagates and, from a static field, fails class loading.
     */
    public static boolean hasMethod(final Class<?> targetClass, final String methodName,
            final Class<?>... parameterTypes) {
        boolean result = true;
        try {
            targetClass.getDeclaredMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            result = false;
        }
        return result;
    }

    /**
     * Like hasMethod, this sees only fields declared on the class itself, and it turns only
     * NoSuchFieldException into false.
     */
    public static boolean hasField(final Class<?> targetClass, final String fieldName) {
        boolean result = true;
        try {
            targetClass.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            result = false;
        }
        return result;
    }

    /**
     * Catching any Throwable means a missing class or a linkage error yields false, not an
     * exception.
     */
    public static boolean hasMethod(final String targetClassName, final String methodName, final Class<?>... parameterTypes) {
        boolean result = true;
        try {
            Class.forName(targetClassName).getDeclaredMethod(methodName, parameterTypes);
        } catch (Throwable e) {
            result = false;
        }
        return result;
    }
}
