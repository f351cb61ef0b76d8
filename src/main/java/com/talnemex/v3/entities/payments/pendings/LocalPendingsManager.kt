/*
 * Keeps an in-memory record of payments started in this process but not yet finished, keyed by
 * product id, and publishes change events for it. Starting a payment adds or replaces an entry,
 * while moving it to external pendings or completing it removes it. Each of these pushes a
 * timestamp, and observePendingPayments then re-reads the map to emit a fresh list.
 */
package com.talnemex.v3.entities.payments.pendings

import com.talnemex.utils.subscribeBy
import com.talnemex.utils.Log
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.WithTimestamp
import java.lang.System.currentTimeMillis
import java.util.concurrent.ConcurrentHashMap
import rx.Observable
import rx.subjects.PublishSubject

/**
 * Allows to keep info about payments that started in current session, but not completed
 */
object LocalPendingsManager {
    /**
     * One entry per product, so starting the same product again replaces its plan.
     */
    private val pendingByProductId = ConcurrentHashMap<String, PendingPayment>()

    /**
     * Carries only the time of the change, and observers read the map themselves.
     */
    private val onPendingChanged = PublishSubject.create<Long>()
    private val onPaymentCompleted = PublishSubject.create<WithTimestamp<CompletedPending>>()

    init {
        AuthStatus.observeUserChanges().subscribeBy {
            // This clear emits nothing, so observers keep the old list until the next change.
            pendingByProductId.clear()
        }
    }

    fun onPaymentStarted(productId: String, planId: String) {
        pendingByProductId[productId] = PendingPayment(planId, productId)
        Log.d(this, "onPendingChanged")
        onPendingChanged.onNext(currentTimeMillis())
    }

    fun onMovedToExternalPendings(productId: String) {
        pendingByProductId.remove(productId)
        onPendingChanged.onNext(currentTimeMillis())
    }

    fun onPaymentCompleted(productId: String, withError: PaymentStatus.Error?) {
        pendingByProductId.remove(productId)
        Log.d(this@LocalPendingsManager, "onPaymentCompleted")
        onPaymentCompleted.onNext(WithTimestamp(data = CompletedPending(productId, withError)))
    }

    /**
     * The startWith time is taken when this method is called. The list is snapshotted at each
     * emission, so it reflects the map at that moment.
     */
    fun observePendingPayments(): Observable<WithTimestamp<List<PendingPayment>>> = onPendingChanged
        .mergeWith(onPaymentCompleted.map { it.timestamp })
        .startWith(currentTimeMillis())
        .map {
            WithTimestamp(it, pendingByProductId.values.toList())
        }

    fun observePaymentCompleted(): Observable<WithTimestamp<CompletedPending>> = onPaymentCompleted
}
