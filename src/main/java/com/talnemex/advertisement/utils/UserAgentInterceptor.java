/*
 * Rebuilds each outgoing OkHttp request with the app's encoded user agent before passing it down
 * the chain.
 */
package com.talnemex.advertisement.utils;

import com.talnemex.baselib.app.ApplicationBase;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends the app's user agent with every ad request.
 */
public class UserAgentInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // header replaces any User-Agent already on the request.
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", ApplicationBase.getInstance().getUserAgent().getEncoded())
                .build());
    }
}
