package com.talnemex.v3.entities.payments

import com.talnemex.v3.items.PaymentStatus
import rx.Observable

/**
 * The payment statuses of the products that have one besides idle, anew on every change.
 */
object PaymentStatusManager {
    fun observeProductsStatuses(): Observable<Map<String, PaymentStatus>> = PaymentErrorsManager.observeProductsWithError()
        .map { errors -> errors.associate { it.productId to PaymentStatus.Error } }
}
