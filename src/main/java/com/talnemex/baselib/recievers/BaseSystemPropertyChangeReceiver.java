package com.talnemex.baselib.recievers;

import android.content.BroadcastReceiver;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A receiver of a system property's change broadcasts that tells its callbacks. A callback may
 * remove itself while being told.
 */
public abstract class BaseSystemPropertyChangeReceiver<C> extends BroadcastReceiver {
    protected final Collection<C> mCallbacks = new CopyOnWriteArrayList<C>();

    protected BaseSystemPropertyChangeReceiver() {
    }

    public void addCallback(C callback) {
        mCallbacks.add(callback);
    }

    public void removeCallback(C callback) {
        mCallbacks.remove(callback);
    }
}
