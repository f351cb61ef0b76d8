package com.talnemex.libokhttp;

import com.talnemex.baselib.app.ApplicationBase;

import okhttp3.OkHttpClient;

/**
 * The application's HTTP client (cookies and disk cache), as ApplicationBase builds it.
 */
public class OkHttp {

    public static OkHttpClient getDefaultOkHttpClient() {
        return ApplicationBase.getInstance().getDefaultOkHttpClient();
    }
}
