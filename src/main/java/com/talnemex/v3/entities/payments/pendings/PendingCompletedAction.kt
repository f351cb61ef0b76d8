/*
 * Callback that runs when an externally tracked pending payment ends. It removes the payment from
 * the manager's list and then publishes a completion event.
 */
package com.talnemex.v3.entities.payments.pendings

import com.talnemex.utils.Log
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.WithTimestamp
import rx.functions.Action1

internal class PendingCompletedAction(
    private val manager: ExternalPendingsManagerBase,
    private val pendingPayment: PendingPayment
) : Action1<PaymentStatus> {
    override fun call(status: PaymentStatus) {
        manager.pendingPayments.remove(pendingPayment)
        Log.d(manager, "onPendingCompleted")
        // Any status that is not PaymentStatus.Error gives a null error.
        manager.onPendingCompleted.onNext(
            WithTimestamp(data = CompletedPending(pendingPayment.productId, status as? PaymentStatus.Error))
        )
    }
}
