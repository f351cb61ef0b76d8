/*
 * Starts a backend stub with a signed-in user, fills the change-password page's two fields,
 * presses its button, and polls until the outcome appears. The outcome is either the page
 * finishing with the backend accepting the new password, or an error text on one field. Each test
 * gets its own stub from setUp, and tearDown stops it.
 */
package com.talnemex.account;

import android.support.design.widget.TextInputLayout;
import android.widget.Button;

import com.talnemex.smartphone.R;
import com.talnemex.tools.preferences.StringPreference;
import com.talnemex.v3.activity.ChangePasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Response;
import stubs.backend.BackendStub;

import static com.talnemex.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The password changed on the backend from the change-password page, and the page's checks and
 * server answers shown on its fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private BackendStub stub;
    private ChangePasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = AccountTestSupport.startSignedIn();
        // Built after the stub starts, so the page's requests go to the signed-in stub.
        activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private TextInputLayout field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Both fields are filled before the click, so the page reads the new values when it submits.
     */
    private void submit(String oldPassword, String newPassword) {
        field(R.id.oldPassword).getEditText().setText(oldPassword);
        field(R.id.newPassword).getEditText().setText(newPassword);
        ((Button) activity.findViewById(R.id.changePassword)).performClick();
    }

    @Test
    public void passwordIsChangedAndPageCloses() throws Exception {
        submit("demo1234", "secret99");
        waitFor(() -> activity.isFinishing());
        // A sign-in with the new password that returns 200 proves the backend now holds it, since
        // the stub's user had another password before; try-with-resources closes the response.
        try (Response response = AccountTestSupport.signIn(stub, "secret99")) {
            assertEquals(200, response.code());
        }
    }

    @Test
    public void shortPasswordAndWrongOldPasswordAreShown() throws Exception {
        submit("demo1234", "abc");
        // This is checked right after the click with no wait, so the length check runs at once;
        // the request log then shows that no password request was sent.
        assertEquals("The password must have at least 6 characters", field(R.id.newPassword).getError().toString());
        assertNull(field(R.id.oldPassword).getError());
        assertFalse(stub.requests().toString().contains("/v1/user/password"));

        submit("wrong-pass", "secret99");
        waitFor(() -> "Wrong password".equals(String.valueOf(field(R.id.oldPassword).getError())));
    }

    @Test
    public void otherServerAnswersAndNoConnectionAreShown() throws Exception {
        // Replaces the stored access token, so the backend refuses the call for a reason other
        // than a wrong password, and the page shows its generic message on the old-password field.
        new StringPreference("access_token", "").setValue("expired");
        submit("demo1234", "secret99");
        waitFor(() -> "Something went wrong. Try again later.".equals(String.valueOf(field(R.id.oldPassword).getError())));

        // With the stub stopped, the request cannot connect, and the page reports this as no
        // connection.
        stub.stop();
        submit("demo1234", "secret98");
        waitFor(() -> "No internet connection".equals(String.valueOf(field(R.id.oldPassword).getError())));
    }
}
