/*
 * Records how long each ad document load takes, one timer per load started through
 * startLoadingVast. The loading timers are kept in start order, and createLog writes them out one
 * per line.
 */
package com.talnemex.advertisement.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import okhttp3.HttpUrl;

public class TimeLogger {
    private final ArrayList<Timer> mTimers = new ArrayList<>();

    public Timer startLoadingVast(@NonNull HttpUrl httpUrl, @Nullable AdChainLink link) {
        // The id is null when no link or ad is given, and it then prints as "id=null".
        final String adId = link != null && link.getAd() != null ? link.getAd().getId() : null;
        Timer timer = new Timer(httpUrl, adId);
        mTimers.add(timer);
        return timer;
    }

    public String createLog() {
        StringBuilder sb = new StringBuilder();
        for (Timer timer: mTimers) {
            sb.append(timer.toString()).append("\n");
        }
        return sb.toString();
    }

    public static final class Timer {
        private String mAdId;
        private final long mStartTime;
        private long mEndTime;
        private HttpUrl mUrl;

        public Timer(HttpUrl url, String adId) {
            mUrl = url;
            mAdId = adId;
            mStartTime = System.currentTimeMillis();
        }

        /**
         * Until this is called the end time stays 0, and toString then reports the loading time as
         * "undefined".
         */
        public void onComplete() {
            mEndTime = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            // For example, a start at 1000 and an end at 1250 give "250ms".
            String msg = mEndTime != 0 ? String.valueOf(mEndTime - mStartTime) + "ms" : "undefined";
            return "id=" + mAdId + ", loading time=" + msg + ", url=" + mUrl;
        }
    }
}
