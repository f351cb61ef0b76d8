/*
 * Builds what each Retrofit interface here is created with: an error handler that wraps every
 * RetrofitError in an HttpError, and one shared OkHttp-backed client. That client runs the
 * TokenAuthenticator singleton twice, as an interceptor on each request and as the authenticator
 * OkHttp consults on an authentication challenge, and adds Ntp as a network interceptor so it sees
 * each answer's headers.
 */
package com.talnemex.api;

import com.jakewharton.retrofit.Ok3Client;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.libokhttp.OkHttp;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Client;

/**
 * What every REST interface is built with: errors become HttpError, requests carry the user's
 * token, and answers set the backend's clock (Ntp).
 */
public class ApiClient {
    private static final ErrorHandler ERROR_HANDLER = new ErrorHandler() {
        @Override
        public Throwable handleError(RetrofitError cause) {
            return new HttpError(cause);
        }
    };
    private static Client sTokenClient;

    public static ErrorHandler getErrorHandler() {
        return ERROR_HANDLER;
    }

    /**
     * The method is synchronized so that two first callers build only one client, and every caller
     * then shares that instance.
     */
    public static synchronized Client getTokenClient() {
        if (sTokenClient == null) {
            TokenAuthenticator authenticator = TokenAuthenticator.getInstance();
            sTokenClient = new Ok3Client(OkHttp.getDefaultOkHttpClient().newBuilder()
                    .addInterceptor(authenticator)
                    .authenticator(authenticator)
                    .addNetworkInterceptor(Ntp.getInstance(ApplicationBase.getInstance()))
                    .build());
        }
        return sTokenClient;
    }
}
