package com.talnemex.utils;

import android.content.Context;
import android.os.Build;

/**
 * The user agent the app sends: app name and version, then the device.
 */
public final class UserAgent {
    private static UserAgent sInstance;
    private final String mValue;

    private UserAgent(Context context) {
        mValue = context.getApplicationInfo().loadLabel(context.getPackageManager()) + "/" + Util.getVersionName(context)
                + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static synchronized UserAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserAgent(context.getApplicationContext());
        }
        return sInstance;
    }

    public String getAsString() {
        return mValue;
    }

    /**
     * @return the user agent with every character outside printable ASCII escaped as \\uXXXX, as
     * HTTP headers take it
     */
    public String getEncoded() {
        final StringBuilder sb = new StringBuilder(mValue.length());
        for (char c : mValue.toCharArray()) {
            if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
