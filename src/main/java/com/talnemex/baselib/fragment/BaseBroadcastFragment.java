/*
 * Holds local broadcast receivers that are active only while the fragment is resumed. They are
 * registered in onResume and unregistered in onPause, and one recorded while already resumed is
 * registered at once. send pushes a bundle as extras on the ".page_send_url" action through the
 * manager that BaseFragment sets in onAttach.
 */
package com.talnemex.baselib.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBroadcastFragment extends BaseFragment {

    private final List<BroadcastAction> actions = new ArrayList<>();

    @Override
    public void onPause() {
        for (BroadcastAction action : actions) {
            // Every recorded receiver is unregistered before super.onPause, and re-registered on
            // the next onResume.
            mLocalBroadcast.unregisterReceiver(action.mReciever);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (BroadcastAction action : actions) {
            mLocalBroadcast.registerReceiver(action.mReciever, action.mFilter);
        }
    }

    protected void send(Bundle extras) {
        // Null extras send nothing.
        if (extras != null) {
            Intent intent = new Intent(".page_send_url");
            intent.putExtras(extras);
            mLocalBroadcast.sendBroadcast(intent);
        }
    }

    protected void unregisterLocalReciever(BroadcastReceiver reciever) {
        if (reciever != null) {
            BroadcastAction action = new BroadcastAction(null, reciever);
            // Matching compares only receivers, so the null-filter key removes the recorded entry;
            // the receiver is then unregistered at once, resumed or not.
            actions.remove(action);
            if (mLocalBroadcast != null) {
                mLocalBroadcast.unregisterReceiver(reciever);
            }
        }
    }

    protected void registerLocalReciever(IntentFilter intentFilter, BroadcastReceiver reciever) {
        BroadcastAction action = new BroadcastAction(intentFilter, reciever);
        actions.add(action);
        // When not resumed, registration waits for onResume, so a receiver is never registered
        // twice.
        if (isResumed()) {
            mLocalBroadcast.registerReceiver(action.mReciever, action.mFilter);
        }
    }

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
            if (!(obj instanceof BroadcastAction)) {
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
