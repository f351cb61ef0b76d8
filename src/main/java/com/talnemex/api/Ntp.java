package com.talnemex.api;

import android.content.Context;

/**
 * The clock the content times are read against. It is the device clock; no time server is asked.
 */
public class Ntp {
    private static Ntp sInstance;

    public static synchronized Ntp getInstance(Context context) {
        if (sInstance == null)
            sInstance = new Ntp();
        return sInstance;
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
