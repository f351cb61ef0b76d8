/*
 * Keeps the latest failed payment of each product, fed by the ended payments of both the local and
 * the invoice managers.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.v3.entities.payments.pendings.CompletedPending
import com.talnemex.v3.entities.payments.pendings.InvoicePendingsManager
import com.talnemex.v3.entities.payments.pendings.LocalPendingsManager
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * The products whose last payment failed; a later payment of the product that ends replaces it.
 */
object PaymentErrorsManager {
    /**
     * Starts with an empty list, so an observer gets a value at once.
     */
    private val productsWithError = BehaviorSubject.create<List<CompletedPending>>(emptyList())

    init {
        // Each ended payment drops the product's old entry and appends the new one only if it
        // failed, so a paid payment of a product clears its error.
        Observable.merge(LocalPendingsManager.observePaymentCompleted(), InvoicePendingsManager.observePaymentCompleted())
            .subscribe { completed ->
                productsWithError.onNext(productsWithError.value.filter { it.productId != completed.data.productId } +
                        listOfNotNull(completed.data.takeIf { it.error != null }))
            }
    }

    fun observeProductsWithError(): Observable<List<CompletedPending>> = productsWithError
}
