/*
 * Stand-in for Google Play in-app billing (the store's billing service can't be had here). The
 * store is there, but it answers every purchase unpaid: the payment started in this session ends
 * at once with an error, and nothing reaches the backend.
 */
package com.talnemex.v3.entities.payments.inapp

import com.talnemex.v3.entities.payments.pendings.LocalPendingsManager
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.payments.InAppPaymentMethod

object InAppBilling {
    val serviceAvailable: Boolean = true

    fun startPayment(product: ProductItem, plan: PlanItem, method: InAppPaymentMethod) {
        LocalPendingsManager.onPaymentStarted(product.id, plan.id)
        LocalPendingsManager.onPaymentCompleted(product.id, PaymentStatus.Error)
    }
}
