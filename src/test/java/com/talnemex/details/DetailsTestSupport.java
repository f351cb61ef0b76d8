/*
 * Starts a BackendStub, points ServerUrl at it, then signs in the way the sign-in screen would. It
 * posts the login and password as a form to v1/auth/tokens and stores data.access_token from the
 * JSON answer in the "access_token" string preference. waitFor is the polling helper the details
 * tests use to wait for screens driven by the stub.
 */
package com.talnemex.details;

import android.os.Looper;

import com.google.gson.JsonParser;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.tools.preferences.StringPreference;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.backend.BackendStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for the details tests, its user signed in as the sign-in screen would.
 */
public final class DetailsTestSupport {
    private DetailsTestSupport() {
    }

    public static BackendStub startSignedIn() throws Exception {
        BackendStub stub = BackendStub.start();
        ServerUrl.getInstance().setValue(stub.url());
        // The call runs synchronously on the test thread, so the token is stored before
        // startSignedIn returns.
        String body = new OkHttpClient().newCall(new Request.Builder().url(stub.url() + "v1/auth/tokens")
                .post(new FormBody.Builder().add("login", "demo@example.com").add("password", "demo1234").build())
                .build()).execute().body().string();
        new StringPreference("access_token", "").setValue(new JsonParser().parse(body)
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString());
        return stub;
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms with a deadline 30 s from the first call. The condition is checked
        // before each round; while it is false, the assertion fails with "timed out" once the
        // deadline has passed, and the main looper is idled so work posted to it can run before
        // the next check.
        for (long end = System.currentTimeMillis() + 30_000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
