package com.talnemex.account;

import com.talnemex.details.DetailsTestSupport;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.backend.BackendStub;

/**
 * The backend stand-in for the account tests, its user signed in as the sign-in screen would
 * (through the details tests' support), and sign-in with another password.
 */
final class AccountTestSupport {
    private AccountTestSupport() {
    }

    static BackendStub startSignedIn() throws Exception {
        return DetailsTestSupport.startSignedIn();
    }

    static Response signIn(BackendStub stub, String password) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(stub.url() + "v1/auth/tokens")
                .post(new FormBody.Builder().add("login", "demo@example.com").add("password", password).build())
                .build()).execute();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        DetailsTestSupport.waitFor(done);
    }
}
