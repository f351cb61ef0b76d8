/*
 * Tests ApiSubscriptions against a BackendStub that is started fresh for each test. setUp stores
 * the stub in ApiTest's static field, points ServerUrl at it, rebuilds the API and signs in. That
 * order matters, because ApiTest.signIn posts to ApiTest.stub. Every call is made blocking and
 * checked against the stub's data. subscribedProducts lists the product IDs of the current
 * subscriptions, so the payment test can compare them before and after the stub marks a payment as
 * paid.
 */
package com.talnemex.api;

import com.talnemex.data.subscriptions.InvoiceData;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.v3.dto.FeaturedProductDto;
import com.talnemex.v3.dto.subscriptions.PaymentDto;
import com.talnemex.v3.dto.subscriptions.ProductDto;
import com.talnemex.v3.dto.subscriptions.SubscriptionDto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The products, subscriptions and payment calls that the product pages and the payment flow make.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiSubscriptionsTest {
    private final ApiSubscriptions api = new ApiSubscriptions();

    @Before
    public void setUp() throws Exception {
        // ApiTest.signIn and ApiTest.httpError read this shared static field, so it must be set
        // before either is used.
        ApiTest.stub = BackendStub.start();
        ServerUrl.getInstance().setValue(ApiTest.stub.url());
        // Runs after ServerUrl is set, so the rebuilt API targets this stub.
        ApiSubscriptions.recreateApi();
        ApiTest.signIn();
    }

    @After
    public void tearDown() {
        ApiTest.stub.stop();
    }

    private List<String> subscribedProducts() {
        List<String> ids = new ArrayList<>();
        for (SubscriptionDto subscription : api.getSubscriptions().toBlocking().value())
            ids.add(subscription.getProduct().getId());
        return ids;
    }

    @Test
    public void productsAreFoundByListIdsAddOnAndFeature() {
        List<String> ids = new ArrayList<>();
        for (ProductDto product : api.getAllProducts().toBlocking().value())
            ids.add(product.getId());
        assertEquals(Arrays.asList("p-basic", "p-premium", "p-sport", "p-rent-m4"), ids);
        // The request mixes a known list ID with an unknown one, and the first product returned
        // must be p-premium.
        assertEquals("p-premium", api.getProducts(Arrays.asList("ch6", "ch-nope")).toBlocking().value().get(0).getId());
        assertEquals(2, api.getProductsWithAddOn("p-sport").toBlocking().value().size());
        ids.clear();
        for (FeaturedProductDto product : api.getFeaturedProducts().toBlocking().value())
            ids.add(product.getId());
        assertEquals(Arrays.asList("p-premium", "p-sport", "p-rent-m4"), ids);
        assertEquals("Sport", api.getProduct("p-sport").toBlocking().value().getName());
        assertTrue(api.checkIsAnyProductsAvailable().toBlocking().value());
    }

    @Test
    public void anInvoicePaidActivatesItsPlanAndUnsubscribeEndsOne() {
        assertEquals(Arrays.asList("p-basic"), subscribedProducts());
        assertEquals("Basic", api.getConflictPlans("plan-premium-year").toBlocking().value().get(0).getProduct().getName());
        // The invoice is for the yearly premium plan, paid by card with the SUMMER code; the stub
        // prices it at 4995.
        InvoiceData invoice = api.createInvoice("plan-premium-year", "card", "SUMMER").toBlocking().single().getData();
        assertEquals(4995, invoice.getAmount().getValue());
        PaymentDto payment = api.payNewCard(invoice.getId()).toBlocking().value();
        // A new-card payment returns a form URL under the stub's pay/ path, and the payment stays
        // pending until the stub marks it paid.
        assertTrue(payment.getFormUrl().startsWith(ApiTest.stub.url() + "pay/"));
        assertEquals("pending", api.getPayment(payment.getId()).toBlocking().value().getStatus());
        // While that card payment is pending, paying the same invoice by cash must fail with a
        // payment_in_progress HttpError.
        assertTrue(HttpError.hasError(ApiTest.httpError(api.payByCash(invoice.getId()).toObservable()), "payment_in_progress"));
        // A pending payment does not change the subscriptions yet.
        assertEquals(Arrays.asList("p-basic"), subscribedProducts());

        // Marking the payment paid adds premium next to basic. Unsubscribing sub-basic then leaves
        // only premium.
        ApiTest.stub.setPaid(payment.getId());
        assertEquals(Arrays.asList("p-basic", "p-premium"), subscribedProducts());
        api.unsubscribe("sub-basic").toBlocking().single();
        assertEquals(Arrays.asList("p-premium"), subscribedProducts());
    }
}
