/*
 * One shared instance serves as both an OkHttp interceptor and an authenticator. The interceptor
 * adds "Authorization: Bearer <token>" to outgoing requests while a token is stored. The
 * authenticator clears the stored token when a request that carried the header is answered with a
 * challenge, so later requests go out without it and isUserAuthorized() turns false.
 */
package com.talnemex.api;

import android.support.annotation.NonNull;

import com.talnemex.tools.preferences.StringPreference;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Holds the user's access token (a setting; empty when signed out), adds it to every backend
 * request, and forgets it when the backend refuses it.
 */
public class TokenAuthenticator implements Interceptor, Authenticator {
    private static final TokenAuthenticator sInstance = new TokenAuthenticator();
    /**
     * Kept as a preference under "access_token"; an empty string means signed out, and every check
     * below tests exactly that.
     */
    private final StringPreference mToken = new StringPreference("access_token", "");

    public static TokenAuthenticator getInstance() {
        return sInstance;
    }

    public boolean isUserAuthorized() {
        return !mToken.getValue().isEmpty();
    }

    public boolean userNeedAuth() {
        return !isUserAuthorized();
    }

    public void setToken(String token) {
        mToken.setValue(token);
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // A request made while signed out goes out unchanged, with no empty Bearer header.
        if (isUserAuthorized())
            request = request.newBuilder().header("Authorization", "Bearer " + mToken.getValue()).build();
        return chain.proceed(request);
    }

    @Override
    public Request authenticate(Route route, @NonNull Response response) {
        // Only a request that carried the token clears it, so a challenge to an unauthenticated
        // request leaves a newly set token in place.
        if (response.request().header("Authorization") != null)
            mToken.setValue("");
        return null;
    }
}
