package com.talnemex.api.util;

import android.content.Context;

import com.talnemex.utils.Util;

/**
 * This client as the servers know it.
 */
public final class Device {
    private Device() {
    }

    /**
     * The app's version name.
     */
    public static String getClientVersion(Context context) {
        return Util.getVersionName(context);
    }
}
