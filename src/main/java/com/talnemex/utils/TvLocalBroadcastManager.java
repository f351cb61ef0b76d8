/*
 * Hands out one fixed facade that forwards each call to whichever TvDefaultLocalBroadcastManager
 * was last installed by init. Each method reads the volatile field once into a local, so a
 * concurrent destroy cannot null it between the check and the use. While no manager is installed,
 * sendBroadcast returns false and register or unregister calls do nothing.
 */
package com.talnemex.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

/**
 * The app-wide local broadcast bus. getInstance works at any time; what is sent before init, or
 * after destroy, goes nowhere.
 */
public class TvLocalBroadcastManager {
    private static final TvLocalBroadcastManager sInstance = new TvLocalBroadcastManager();
    private static volatile TvDefaultLocalBroadcastManager sManager;

    public static void init(TvDefaultLocalBroadcastManager manager) {
        sManager = manager;
    }

    public static void destroy() {
        // The field is cleared before the old manager unregisters its receivers, so calls arriving
        // in the meantime already find no manager.
        final TvDefaultLocalBroadcastManager manager = sManager;
        sManager = null;
        if (manager != null) {
            manager.destroy();
        }
    }

    public static TvLocalBroadcastManager getInstance() {
        return sInstance;
    }

    public boolean sendBroadcast(Intent intent) {
        final TvDefaultLocalBroadcastManager manager = sManager;
        return manager != null && manager.sendBroadcast(intent);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        final TvDefaultLocalBroadcastManager manager = sManager;
        if (manager != null) {
            manager.registerReceiver(receiver, filter);
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int priority) {
        // The priority is written into the caller's own filter object, which keeps it after this
        // call.
        filter.setPriority(priority);
        registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        final TvDefaultLocalBroadcastManager manager = sManager;
        if (manager != null) {
            manager.unregisterReceiver(receiver);
        }
    }

    public void unregisterReceiver(List<BroadcastReceiver> receivers) {
        // Each receiver goes through the single-receiver form, so with no manager installed every
        // entry is skipped.
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
    }
}
