/*
 * Robolectric tests of ProductDetailsActivity and the payment screens it leads to. setUp starts a
 * signed-in backend and keeps its access token so a test can clear and restore it. open builds the
 * activity from an intent and waits until the plan list has bound more than one row. The other
 * helpers then read that list, tap rows, wait for and accept dialogs, and search the backend's
 * request log. Each test picks a plan, goes through the dialogs it raises (PIN, conflicts, price
 * warning, confirmation) and checks the started activity, the toast, the list text or the
 * requests. PaymentMethodsActivity is tested by pointing screen at it.
 */
package com.talnemex.v3.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnemex.api.ApiSubscriptions;
import com.talnemex.details.DetailsTestSupport;
import com.talnemex.baselib.activity.WebViewActivity;
import com.talnemex.activity.PageContainerActivity;
import com.talnemex.smartphone.R;
import com.talnemex.tools.preferences.StringPreference;
import com.talnemex.v3.navigation.RouterImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product details screen and the payment flow it starts, against the backend stand-in, whose
 * billing stays unpaid. The data file's user is subscribed to Basic, which conflicts with Premium.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {
    private BackendStub stub;
    /**
     * Token of the signed-in user, kept so the guest test can restore it after clearing the stored
     * one.
     */
    private String token;
    /**
     * The activity under test; the list helpers all read from it, so reassigning it moves them to
     * another screen.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        stub = DetailsTestSupport.startSignedIn();
        token = new StringPreference("access_token").getValue();
        // Called after startSignedIn, so the subscriptions API is recreated once this test's
        // backend and sign-in exist.
        ApiSubscriptions.recreateApi();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private void open(Intent intent) throws Exception {
        screen = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        // More than one row means the description and at least one plan have been bound.
        DetailsTestSupport.waitFor(() -> list().getChildCount() > 1);
    }

    private void open(String productId) throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("id", productId));
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.grid);
    }

    /**
     * Depth-first in child order: an invisible view hides its whole subtree, and only non-empty
     * TextView texts are collected.
     */
    private static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
    }

    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        texts(list(), texts);
        return texts;
    }

    /**
     * Pre-order search that can return the view itself; null when nothing in the tree matches.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the button that shows the text, or else the list row that shows it. */
    private void tap(String text) {
        // Only attached rows are searched; a clickable TextView is clicked directly, otherwise the
        // row containing it is.
        for (int i = 0; i < list().getChildCount(); i++) {
            View found = find(list().getChildAt(i), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
            if (found != null) {
                (found.isClickable() ? found : list().getChildAt(i)).performClick();
                return;
            }
        }
        // Fails listing every visible text, so a missing row shows what was on screen instead.
        throw new AssertionError("no row " + text + " in " + shown());
    }

    private AlertDialog dialog() throws Exception {
        // Waits for the newest dialog to be showing; an older dialog still open also satisfies
        // this, which is why the PIN test compares dialogs.
        DetailsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText input(Dialog dialog) {
        return (EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText);
    }

    private static String message(Dialog dialog) {
        // AlertDialog shows its message in the platform's android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void accept(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the button's handler runs before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean requested(String request) {
        // Prefix match on request lines such as "POST /v1/user/invoices", so the query string and
        // any body are ignored.
        for (String line : stub.requests())
            if (line.startsWith(request)) return true;
        return false;
    }

    @Test
    public void routerOpensTheProductWithItsDescriptionAndPlans() throws Exception {
        PageContainerActivity home = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        // The router starts ProductDetailsActivity by intent; the test takes that intent and
        // builds the activity from it.
        new RouterImpl(home, false).showProductDetails("p-premium", null);
        open(shadowOf(home).getNextStartedActivity());
        assertEquals("Premium", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        List<String> texts = shown();
        int description = texts.indexOf("Every channel, film and series.");
        // Six texts from the description on: the description, the header, then each plan's name
        // and its price as two separate texts.
        assertEquals("[Every channel, film and series., Choose a plan, Premium, monthly, 9.99 USD, Premium, yearly, 99.90 USD]",
                texts.subList(description, description + 6).toString());
        // The contents section loads after the plans, so it is waited for separately.
        DetailsTestSupport.waitFor(() -> shown().contains("The package contains"));
    }

    @Test
    public void planLeadsThroughConflictsToTheCardFormOfAnUnpaidInvoice() throws Exception {
        open("p-premium");
        tap("Premium, yearly");
        AlertDialog conflicts = dialog();
        assertEquals("This replaces your subscription to Basic.", message(conflicts));
        // The conflict is shown before any invoice is created.
        assertFalse(requested("POST /v1/user/invoices"));
        accept(conflicts);
        DetailsTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // After confirming, the card form opens in WebViewActivity on a pay URL ending in a
        // numeric id and #without-modals.
        assertTrue(page.getDataString(), page.getDataString().matches(stub.url() + "pay/pay\\d+#without-modals"));
        assertTrue(requested("POST /v1/user/payments/new_card"));
    }

    @Test
    public void inAppPurchaseAnsweredUnpaidShowsThePaymentError() throws Exception {
        open("p-premium");
        tap("Premium, monthly");
        // The monthly plan's confirmation leads to an in-app purchase that the backend answers as
        // unpaid.
        accept(dialog());
        DetailsTestSupport.waitFor(() -> shown().contains("The last payment for this product failed."));
        assertEquals("Payment accepted: the subscription starts once it goes through.", ShadowToast.getTextOfLatestToast());
        // This path creates no invoice.
        assertFalse(requested("POST /v1/user/invoices"));
    }

    @Test
    public void guestIsSentToSignInAndPinIsAskedBeforeAnythingElse() throws Exception {
        // Clears the stored access token, so the tap must send the user to sign in before plans
        // are asked for.
        new StringPreference("access_token").setValue("");
        open("p-premium");
        tap("Premium, yearly");
        DetailsTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(SignInActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // No plans request is made before sign-in.
        assertFalse(requested("GET /v1/plans"));

        new StringPreference("access_token").setValue(token);
        // With the token back and a PIN stored, the PIN dialog must come before the conflict
        // dialog.
        new StringPreference("security_pin").setValue("1234");
        open("p-premium");
        tap("Premium, yearly");
        AlertDialog wrong = dialog();
        input(wrong).setText("0000");
        accept(wrong);
        // A wrong PIN only shows a toast, so the plan is tapped again for a second PIN dialog.
        DetailsTestSupport.waitFor(() -> "Wrong PIN".equals(ShadowToast.getTextOfLatestToast()));
        tap("Premium, yearly");
        AlertDialog right = dialog();
        input(right).setText("1234");
        accept(right);
        // Waits for a dialog other than the accepted PIN dialog, which is then checked as the
        // conflict dialog.
        DetailsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != right && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("This replaces your subscription to Basic.", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void priceIsShownBeforeAnOperatorChargeThatEndsUnpaid() throws Exception {
        open("p-sport");
        tap("Sport, monthly");
        AlertDialog warning = dialog();
        // An operator charge is preceded by a warning with its price.
        assertEquals("5.49 USD will be charged now.", message(warning));
        accept(warning);
        DetailsTestSupport.waitFor(() -> "Payment accepted: the subscription starts once it goes through.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requested("POST /v1/user/payments/operator"));
        // An operator payment opens no other screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void planWithTwoMethodsOffersBothAndTheChosenOneGoesOn() throws Exception {
        open("p-rent-m4");
        tap("Rent for 48 hours");
        DetailsTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Two payment methods open PaymentMethodsActivity; screen is reassigned so list() and
        // tap() act on that screen.
        screen = Robolectric.buildActivity(PaymentMethodsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        DetailsTestSupport.waitFor(() -> list().getChildCount() == 2);
        // Each method row shows its name and its own price.
        assertEquals("[Pay on the website, 2.99 USD, Mobile operator account, 3.49 USD]", shown().toString());

        tap("Mobile operator account");
        accept(dialog());
        DetailsTestSupport.waitFor(() -> "Payment accepted: the subscription starts once it goes through.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requested("POST /v1/user/payments/operator"));

        // Picking the other method on the same screen opens the website payment page for the plan.
        tap("Pay on the website");
        DetailsTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(stub.url() + "pay/plan/plan-rent-m4", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void subscriptionIsCancelledAfterConfirmation() throws Exception {
        open("p-basic");
        // The signed-in user is subscribed to Basic, so its page offers to unsubscribe.
        assertTrue(shown().contains("You are subscribed until 2036-01-01"));
        tap("Unsubscribe");
        accept(dialog());
        DetailsTestSupport.waitFor(() -> "The subscription is cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming deletes that subscription by its id.
        assertTrue(requested("DELETE /v1/user/subscriptions/sub-basic"));
    }
}
