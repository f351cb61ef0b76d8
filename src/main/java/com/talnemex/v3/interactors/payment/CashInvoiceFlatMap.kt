package com.talnemex.v3.interactors.payment

import com.talnemex.api.ApiSubscriptions
import com.talnemex.data.subscriptions.InvoiceData
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.payments.CashPaymentMethod
import com.talnemex.v3.items.payments.IndirectPaymentItem
import rx.Single
import rx.functions.Func1

/**
 * Opens a cash payment of the invoice and gives the instructions page with its order number.
 */
internal class CashInvoiceFlatMap(
        private val interactor: StartPaymentFlowInteractor,
        private val method: CashPaymentMethod,
        private val plan: PlanItem
) : Func1<InvoiceData, Single<IndirectPaymentItem>> {

    override fun call(invoice: InvoiceData): Single<IndirectPaymentItem> =
            ApiSubscriptions().payByCash(invoice.id).map(CashPaymentMapper(interactor.paymentParams, method, plan))
}
