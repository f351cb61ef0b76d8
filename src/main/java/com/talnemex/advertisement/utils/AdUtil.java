/*
 * Static helpers for the ad code: the display size and last started activity from app-wide
 * singletons, quiet closing, VAST time parsing and formatting, and URL encoding.
 */
package com.talnemex.advertisement.utils;

import android.app.Activity;
import android.graphics.Point;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.utils.DisplayUtils;
import com.talnemex.utils.Util;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class AdUtil {

    public static Point getDisplaySize() {
        return DisplayUtils.getDisplaySize(ApplicationBase.getInstance());
    }

    public static void closeStreamQuietly(Closeable closeable) {
        // Null is accepted, and any failure while closing is swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static Activity getLastStartedActivity() {
        return LastStartedActivityLink.getActivity();
    }

    /**
     * @param duration VAST time, HH:MM:SS or HH:MM:SS.mmm
     * @return milliseconds, or def when empty
     */
    public static int parseDuration(String duration, int def) {
        return Util.parseDuration(duration, def);
    }

    /**
     * @return ms as VAST time, HH:MM:SS.mmm
     */
    public static String getDuration(long ms) {
        // Hours do not wrap: 3723004 ms gives 01:02:03.004. Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    public static String encodeUrl(String url) {
        try {
            // Uses form encoding, so spaces become + and reserved characters become %XX UTF-8
            // bytes; the raw url comes back only if UTF-8 were unsupported.
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }
}
