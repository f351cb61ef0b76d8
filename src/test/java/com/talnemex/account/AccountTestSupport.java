package com.talnemex.account;

import android.os.Looper;

import com.google.gson.JsonParser;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.tools.preferences.StringPreference;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.backend.BackendStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for the account tests, its user signed in as the sign-in screen would.
 */
final class AccountTestSupport {
    private AccountTestSupport() {
    }

    static BackendStub startSignedIn() throws Exception {
        BackendStub stub = BackendStub.start();
        ServerUrl.getInstance().setValue(stub.url());
        try (Response response = signIn(stub, "demo1234")) {
            new StringPreference("access_token", "").setValue(new JsonParser().parse(response.body().string())
                    .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString());
        }
        return stub;
    }

    static Response signIn(BackendStub stub, String password) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(stub.url() + "v1/auth/tokens")
                .post(new FormBody.Builder().add("login", "demo@example.com").add("password", password).build())
                .build()).execute();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
