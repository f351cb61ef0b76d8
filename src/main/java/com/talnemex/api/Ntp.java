package com.talnemex.api;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The backend's clock: the device clock corrected by the difference the backend's answers show
 * in their Date header (to the second), since EPG times are the backend's.
 */
public class Ntp implements Interceptor {
    private static Ntp sInstance;
    private volatile long mOffset;

    public static synchronized Ntp getInstance(Context context) {
        if (sInstance == null)
            sInstance = new Ntp();
        return sInstance;
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis() + mOffset;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        long sent = System.currentTimeMillis();
        Response response = chain.proceed(chain.request());
        Date date = response.headers().getDate("Date");
        long received = System.currentTimeMillis();
        // The answer was dated between sending and receiving; the header counts whole seconds, so a
        // difference under a second is no difference.
        if (date != null) {
            long difference = date.getTime() - (sent + received) / 2;
            mOffset = Math.abs(difference) < 1000 ? 0 : difference;
        }
        return response;
    }
}
