package com.talnemex.baselib.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * The fragment in the container, or null when there is none or it is of another class.
     */
    public static <T> T findFragmentById(FragmentManager manager, int id, Class<T> fragmentClass) {
        return cast(manager.findFragmentById(id), fragmentClass);
    }

    public static <T> T findFragmentByTag(FragmentManager manager, String tag, Class<T> fragmentClass) {
        return cast(manager.findFragmentByTag(tag), fragmentClass);
    }

    private static <T> T cast(Fragment fragment, Class<T> fragmentClass) {
        return fragmentClass.isInstance(fragment) ? fragmentClass.cast(fragment) : null;
    }
}
