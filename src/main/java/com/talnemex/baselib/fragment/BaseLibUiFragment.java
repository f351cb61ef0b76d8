/*
 * Base fragment that keeps a Handler, tracks whether its view currently exists, and records each
 * receiver it registers with TvLocalBroadcastManager. onDestroy then unregisters all of those
 * receivers and drops pending handler work in one step. In onAttach it resolves the host as a
 * BaseSupportActivity, and it offers null-guarded helpers for the action bar, the stopped state,
 * the toolbar back button and the drawer, plus lookups of child fragments and of a parent fragment
 * or activity by type.
 */
package com.talnemex.baselib.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.talnemex.baselib.activity.ActivityUtils;
import com.talnemex.baselib.app.BaseSupportActivity;
import com.talnemex.utils.DeviceType;
import com.talnemex.utils.TvLocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class BaseLibUiFragment extends BaseBroadcastFragment implements MessageQueue.IdleHandler {
    protected Handler mHandler;
    private BaseSupportActivity mSupportActivity;
    private TvLocalBroadcastManager mLocalManager;
    private final List<BroadcastReceiver> mRecs = new ArrayList<>();
    private boolean mIsViewCreated = false;

    protected boolean isViewCreated() {
        return mIsViewCreated;
    }

    {
        mHandler = new Handler();
    }

    @Override
    public void onAttach(Activity activity) {
        mLocalManager = TvLocalBroadcastManager.getInstance();
        super.onAttach(activity);
        // mSupportActivity may end up null; every accessor below checks for that before using it.
        mSupportActivity = castActivity(BaseSupportActivity.class);
    }

    @Override
    public boolean queueIdle() {
        // Returning false tells the MessageQueue to remove this idle handler after its first call.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isViewCreated is true only between onViewCreated and onDestroyView.
        mIsViewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsViewCreated = false;
    }

    public void registerLocal(BroadcastReceiver rec, IntentFilter filter) {
        // Every registration is appended, duplicates included, so onDestroy can release the whole
        // list in one call.
        mRecs.add(rec);
        mLocalManager.registerReceiver(rec, filter);
    }

    public void registerLocal(BroadcastReceiver rec, IntentFilter filter, int priority) {
        mRecs.add(rec);
        mLocalManager.registerReceiver(rec, filter, priority);
    }

    @Override
    public void onDestroy() {
        if (mLocalManager != null) {
            mLocalManager.unregisterReceiver(mRecs);
        }
        mRecs.clear();
        // Passing null removes all pending callbacks and messages, so nothing posted through
        // mHandler runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);

        final Fragment parentFragment = getParentFragment();

        // Notify parent fragment about menu visibility
        if (parentFragment != null && hasMenu) {
            // Only true is propagated; passing false leaves the parent's setting unchanged. If the
            // parent is itself a BaseLibUiFragment, the call keeps climbing the parent chain.
            parentFragment.setHasOptionsMenu(true);
        }
    }

    protected ActionBar getSupportActionBar() {
        return mSupportActivity == null ? null : mSupportActivity.getSupportActionBar();
    }

    protected BaseSupportActivity getSupportActivity() {
        return mSupportActivity;
    }

    protected boolean isActivityStopped() {
        // With no support activity the fragment reports itself as stopped.
        return mSupportActivity == null || mSupportActivity.isActivityStopped();
    }

    public boolean isTablet() {
        return DeviceType.calculate(getActivity()).isTablet();
    }

    public <T> T findFragmentByTag(final String tag, final Class<T> clazz) {
        return ActivityUtils.findFragmentByTag(getChildFragmentManager(), tag, clazz);
    }

    protected <T> T castParent(Class<T> clazz) {
        final Fragment parentFragment = getParentFragment();
        // The direct parent fragment wins when it is an instance of clazz; otherwise the lookup
        // falls back to the host activity.
        return parentFragment != null && clazz.isInstance(parentFragment) ?
                clazz.cast(parentFragment) :
                castActivity(clazz);
    }

    protected void setToolbarBackButtonEnabled(Boolean isEnabled) {
        final BaseSupportActivity activity = getSupportActivity();
        if (activity != null)
            activity.setToolbarBackButtonEnabled(isEnabled);
    }

    protected void hideDrawerMenu() {
        final BaseSupportActivity activity = getSupportActivity();
        if (activity != null)
            activity.hideDrawerMenu();
    }
}
