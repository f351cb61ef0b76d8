package com.talnemex.v3.entities.payments

import com.talnemex.api.ApiSubscriptions
import com.talnemex.v3.entities.payments.pendings.InvoicePendingsManager
import com.talnemex.v3.entities.payments.pendings.LocalPendingsManager
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import rx.Observable
import rx.functions.Func2

/**
 * The payments in progress: started in this session or waiting at the payment gateway.
 */
object PaymentPendingsManager {
    /**
     * The ids of the products whose payment is in progress, now and on every change.
     */
    fun observePendingProducts(): Observable<List<String>> = Observable.combineLatest(
        LocalPendingsManager.observePendingPayments(),
        InvoicePendingsManager.observePendingPayments(),
        Func2 { local, invoices -> (local.data + invoices.data).map { it.productId }.distinct() }
    )

    /**
     * The plan of the product's payment in progress, null while there is none.
     */
    fun observePendingPlanByProduct(productId: String): Observable<PlanItem?> = Observable.combineLatest(
        LocalPendingsManager.observePendingPayments(),
        InvoicePendingsManager.observePendingPayments(),
        Func2 { local, invoices -> (local.data + invoices.data).firstOrNull { it.productId == productId }?.planId }
    )
        .distinctUntilChanged()
        .switchMap { planId ->
            if (planId == null) Observable.just(null)
            else ApiSubscriptions().getProduct(productId)
                .map { ProductItem.fromDto(it).productPlans.plans.firstOrNull { plan -> plan.id == planId } }
                .toObservable()
        }
}
