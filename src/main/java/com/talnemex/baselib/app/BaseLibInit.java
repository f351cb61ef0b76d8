package com.talnemex.baselib.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Initialises baselib's classes that need the application context; ApplicationBase calls it
 * directly in onCreate.
 */
public class BaseLibInit extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
