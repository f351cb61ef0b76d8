package com.talnemex.api;

import com.jakewharton.retrofit.Ok3Client;
import com.talnemex.libokhttp.OkHttp;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Client;

/**
 * What every REST interface is built with: errors become HttpError, and requests carry the
 * user's token.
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

    public static synchronized Client getTokenClient() {
        if (sTokenClient == null) {
            TokenAuthenticator authenticator = TokenAuthenticator.getInstance();
            sTokenClient = new Ok3Client(OkHttp.getDefaultOkHttpClient().newBuilder()
                    .addInterceptor(authenticator)
                    .authenticator(authenticator)
                    .build());
        }
        return sTokenClient;
    }
}
