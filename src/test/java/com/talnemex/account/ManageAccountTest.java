/*
 * Opens the manage-account page against a signed-in stub and waits for the account to load, then
 * leaves with back, which raises a dialog whose positive button the tests press. A valid edit that
 * is confirmed sends a PUT and finishes the page. Invalid fields turn that button into leaving
 * without saving, and no PUT is sent. A stub stopped before confirming makes the save fail and a
 * second dialog appear while the page stays open.
 */
package com.talnemex.account;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.talnemex.smartphone.R;
import com.talnemex.v3.activity.ManageAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendStub;

import static com.talnemex.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The account loaded, edited and saved on the backend after the save confirmation; an invalid
 * field offers only leaving; a failed save shows its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageAccountTest {
    private BackendStub stub;
    private ManageAccountActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = AccountTestSupport.startSignedIn();
        activity = Robolectric.buildActivity(ManageAccountActivity.class).setup().get();
        // Waiting for the loaded e-mail means the edits are made on the loaded account and not on
        // empty fields.
        waitFor(() -> "demo@example.com".equals(field(R.id.email).getText().toString()));
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * The back press is what raises the confirmation; the newest dialog is taken from
     * Robolectric's dialog shadow.
     */
    private AlertDialog dialogAfterBack() {
        activity.onBackPressed();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void accountIsSavedAfterConfirmation() throws Exception {
        field(R.id.city).setText("Shelbyville");
        dialogAfterBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.isFinishing());
        assertTrue(stub.requests().toString().contains("PUT /v1/user"));
        // Reads the account back through the API client, so the city is checked as the backend
        // stored it and not only as the page shows it.
        assertTrue(String.valueOf(new com.talnemex.api.ApiUser().getAccount().toBlocking().first().getData())
                .contains("city=Shelbyville"));
    }

    @Test
    public void invalidFieldsOfferOnlyLeaving() throws Exception {
        field(R.id.email).setText("not-an-email");
        // Builds a string of 65 '1' characters by replacing every null char of a fresh 65-char
        // array; this length draws "Too long".
        field(R.id.postcode).setText(new String(new char[65]).replace('\0', '1'));
        assertEquals("Invalid e-mail", String.valueOf(field(R.id.email).getError()));
        assertEquals("Too long", String.valueOf(field(R.id.postcode).getError()));
        // Clearing the e-mail changes its error from the invalid message to the empty-field
        // message.
        field(R.id.email).setText("");
        assertEquals("Enter your e-mail", String.valueOf(field(R.id.email).getError()));

        AlertDialog dialog = dialogAfterBack();
        assertEquals(activity.getString(R.string.exit_without_save), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.isFinishing());
        assertFalse(stub.requests().toString().contains("PUT /v1/user"));
    }

    @Test
    public void failedSaveShowsErrorDialog() throws Exception {
        field(R.id.city).setText("Shelbyville");
        AlertDialog confirmation = dialogAfterBack();
        // Stopped after the confirmation is shown but before it is pressed, so only the save
        // request fails.
        stub.stop();
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a dialog other than the confirmation to be the newest and showing; the page
        // not finishing shows that a failed save keeps the user on it.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirmation && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
