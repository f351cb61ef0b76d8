package com.talnemex.v3.entities.payments.pendings

import com.talnemex.api.ApiSubscriptions
import com.talnemex.v3.items.PaymentStatus
import java.util.concurrent.TimeUnit
import rx.Observable

/**
 * Payments of invoices at the payment gateway: each is asked for its status until it is no longer
 * "pending".
 */
object InvoicePendingsManager : ExternalPendingsManagerBase() {
    private const val STATUS_INTERVAL_SEC = 10L

    fun onPaymentStarted(productId: String, planId: String, paymentId: String) = addPending(
        PendingPayment(planId, productId),
        Observable.interval(STATUS_INTERVAL_SEC, TimeUnit.SECONDS)
            .concatMap { ApiSubscriptions().getPayment(paymentId).toObservable().onErrorResumeNext(Observable.empty()) }
            .filter { it.status != "pending" }
            .map { if (it.status == "paid") PaymentStatus.Subscribed else PaymentStatus.Error }
    )
}
