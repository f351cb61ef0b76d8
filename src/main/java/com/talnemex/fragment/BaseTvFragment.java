package com.talnemex.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's support fragments.
 */
public class BaseTvFragment extends Fragment {
    /**
     * Returns null when detached or when the activity is not of the given class.
     */
    protected <T> T castActivity(final Class<T> clazz) {
        final FragmentActivity activity = getActivity();
        return clazz.isInstance(activity) ? clazz.cast(activity) : null;
    }
}
