/*
 * Keeps two lists of broadcast receivers, global ones registered through the activity and local
 * ones through the local broadcast manager. Both are registered in onStart and unregistered in
 * onStop. Subclasses fill the lists in initBroadcasts, called from onCreate. The register methods
 * only record a pair, so a receiver recorded after onStart is first registered at the next
 * onStart. Global filters get the fragment's category added, which defaults to the app name when
 * none was set before onAttach.
 */
package com.talnemex.baselib.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnemex.baselib.R;
import com.talnemex.utils.LogTv;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBehaveFragmentBroadcast extends BaseBehaveFragment {

    public static final String KEY_CATEGORY = "category";
    /**
     * Must be set before onAttach to replace the app-name default.
     */
    private String mCategory;
    private final List<BroadcastAction> mActions = new ArrayList<>();
    private final List<BroadcastAction> mLocalActions = new ArrayList<>();

    public void setCategory(String category) {
        mCategory = category;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (TextUtils.isEmpty(mCategory)) {
            mCategory = activity.getString(R.string.app_name);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class never clears either list, so entries recorded here stay for the fragment's
        // life.
        initBroadcasts();
    }

    protected abstract void initBroadcasts();

    protected void registerReciever(IntentFilter intentFilter, BroadcastReceiver reciever) {
        mActions.add(new BroadcastAction(intentFilter, reciever));
    }

    protected void registerLocalReciever(IntentFilter intentFilter, BroadcastReceiver reciever) {
        mLocalActions.add(new BroadcastAction(intentFilter, reciever));
    }

    protected void unregisterReciever(BroadcastReceiver reciever) {
        final Activity activity = getActivity();
        // A key with a null filter finds the entry because equals compares only receivers. The
        // activity unregisters only when the entry was listed and an activity is attached, and its
        // IllegalArgumentException for a receiver not registered is swallowed.
        if (mActions.remove(new BroadcastAction(null, reciever)) && activity != null) {
            try {
                activity.unregisterReceiver(reciever);
            } catch (IllegalArgumentException e) {
                // not registered yet
            }
        }
    }

    @Override
    public void onPause() {
        LogTv.d(this, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogTv.d(this, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogTv.d(this, "onStart");
        super.onStart();
        final Activity activity = getActivity();
        for (BroadcastAction action : mActions) {
            IntentFilter intentFilter = action.mFilter;
            // The category is added to the subclass's own filter object on each start.
            intentFilter.addCategory(mCategory);
            activity.registerReceiver(action.mReciever, intentFilter);
        }
        for (BroadcastAction action : mLocalActions) {
            // Local receivers are registered with their filter unchanged, without the category.
            mLocalBroadcast.registerReceiver(action.mReciever, action.mFilter);
        }
    }

    @Override
    public void onStop() {
        LogTv.d(this, "onStop");
        final Activity activity = getActivity();
        // Each receiver has its own try. A throw from one receiver skips no other unregistration,
        // and the error is swallowed.
        for (BroadcastAction action : mActions) {
            try {
                activity.unregisterReceiver(action.mReciever);
            } catch (Throwable e) {
                ;
            }
        }
        for (BroadcastAction action : mLocalActions) {
            try {
                mLocalBroadcast.unregisterReceiver(action.mReciever);
            } catch (Throwable e) {
                ;
            }
        }
        super.onStop();
    }

    /**
     * Hash and equality use only the receiver, so lookups and removals ignore the filter.
     */
    private static class BroadcastAction {
        public final IntentFilter mFilter;
        public final BroadcastReceiver mReciever;

        public BroadcastAction(IntentFilter filter, BroadcastReceiver reciever) {
            mFilter = filter;
            mReciever = reciever;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((mReciever == null) ? 0 : mReciever.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            BroadcastAction other = (BroadcastAction) obj;
            if (mReciever == null) {
                if (other.mReciever != null) {
                    return false;
                }
            } else if (!mReciever.equals(other.mReciever)) {
                return false;
            }
            return true;
        }
    }

}
