package com.talnemex.v3.entities.payments.pendings

import com.talnemex.utils.Log
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.WithTimestamp
import java.lang.System.currentTimeMillis
import java.util.concurrent.CopyOnWriteArrayList
import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.Subject

/**
 * Keeps the payments that a payment system outside the app completes later, until their status
 * tells how they ended.
 */
abstract class ExternalPendingsManagerBase {
    val pendingPayments: MutableCollection<PendingPayment> = CopyOnWriteArrayList()
    val onPendingCompleted: Subject<WithTimestamp<CompletedPending>, WithTimestamp<CompletedPending>> =
        PublishSubject.create<WithTimestamp<CompletedPending>>().toSerialized()
    private val onPendingAdded = PublishSubject.create<Long>().toSerialized()

    /**
     * The payment is pending until status emits the way it ended.
     */
    protected fun addPending(pendingPayment: PendingPayment, status: Observable<PaymentStatus>) {
        pendingPayments.add(pendingPayment)
        onPendingAdded.onNext(currentTimeMillis())
        status.first().subscribe(PendingCompletedAction(this, pendingPayment), { Log.e(this, it) })
    }

    fun observePendingPayments(): Observable<WithTimestamp<List<PendingPayment>>> = onPendingAdded
        .mergeWith(onPendingCompleted.map { it.timestamp })
        .startWith(currentTimeMillis())
        .map { WithTimestamp(it, pendingPayments.toList()) }

    fun observePaymentCompleted(): Observable<WithTimestamp<CompletedPending>> = onPendingCompleted
}
