package com.talnemex.viewmodel;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * What a view model knows of the screen that holds it: the activity.
 */
public class ViewModelContextDeprecated {
    private final FragmentActivity mActivity;

    public ViewModelContextDeprecated(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    /**
     * What resources are reached through: the activity.
     */
    public Context getViewContext() {
        return mActivity;
    }
}
