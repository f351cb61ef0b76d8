/*
 * Fragment look-ups by id or tag that return the result already cast to the requested class, or
 * null, so callers need no cast and no instanceof check.
 */
package com.talnemex.baselib.activity;

import android.support.v4.app.FragmentManager;

/**
 * Typed fragment look-ups: a fragment that is missing or of another class gives null.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static <T> T findFragmentById(FragmentManager manager, int id, Class<T> fragmentClass) {
        return cast(manager.findFragmentById(id), fragmentClass);
    }

    public static <T> T findFragmentByTag(FragmentManager manager, String tag, Class<T> fragmentClass) {
        return cast(manager.findFragmentByTag(tag), fragmentClass);
    }

    /**
     * isInstance is false for null, so a missing fragment returns null instead of throwing, just
     * as a fragment of the wrong class does.
     */
    private static <T> T cast(Object fragment, Class<T> fragmentClass) {
        return fragmentClass.isInstance(fragment) ? fragmentClass.cast(fragment) : null;
    }
}
