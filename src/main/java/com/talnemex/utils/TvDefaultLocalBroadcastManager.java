/*
 * Wraps the support library's LocalBroadcastManager in a lazily created singleton. It also records
 * every receiver registered through it, so that destroy can unregister all of them itself. destroy
 * then drops the singleton, and a later getInstance builds a fresh wrapper around the process's
 * LocalBroadcastManager.
 */
package com.talnemex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The bus behind {@link TvLocalBroadcastManager}: the support library's local broadcasts, inside
 * this process.
 */
public class TvDefaultLocalBroadcastManager {
    private static TvDefaultLocalBroadcastManager sInstance;
    private final LocalBroadcastManager mManager;
    /**
     * A copy-on-write set lets destroy iterate while unregisterReceiver removes entries, with no
     * ConcurrentModificationException. A receiver registered twice is recorded once.
     */
    private final Set<BroadcastReceiver> mReceivers = new CopyOnWriteArraySet<BroadcastReceiver>();

    private TvDefaultLocalBroadcastManager(Context context) {
        mManager = LocalBroadcastManager.getInstance(context);
    }

    public static synchronized TvDefaultLocalBroadcastManager getInstance(Context context) {
        if (sInstance == null) {
            // Only the application context is kept, so the singleton never holds on to an activity
            // that was passed in.
            sInstance = new TvDefaultLocalBroadcastManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean sendBroadcast(Intent intent) {
        return mManager.sendBroadcast(intent);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mReceivers.add(receiver);
        mManager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        mReceivers.remove(receiver);
        mManager.unregisterReceiver(receiver);
    }

    /**
     * Unregisters every receiver of the bus; the next getInstance makes a new one.
     */
    public void destroy() {
        for (BroadcastReceiver receiver : mReceivers) {
            unregisterReceiver(receiver);
        }
        // Cleared under the class lock that the static synchronized getInstance uses, so a
        // concurrent getInstance sees either the old instance or null.
        synchronized (TvDefaultLocalBroadcastManager.class) {
            sInstance = null;
        }
    }
}
