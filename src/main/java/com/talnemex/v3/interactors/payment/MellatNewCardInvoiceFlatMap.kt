package com.talnemex.v3.interactors.payment

import com.talnemex.api.ApiSubscriptions
import com.talnemex.data.subscriptions.InvoiceData
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.items.payments.IndirectPaymentMethodItem
import rx.Single
import rx.functions.Func1

/**
 * Starts the payment of the invoice at the Mellat gateway and gives its card form to open.
 */
internal class MellatNewCardInvoiceFlatMap(
        private val interactor: StartPaymentFlowInteractor,
        private val method: IndirectPaymentMethodItem,
        private val plan: PlanItem
) : Func1<InvoiceData, Single<IndirectPaymentItem>> {

    override fun call(invoice: InvoiceData): Single<IndirectPaymentItem> =
            ApiSubscriptions().payMellat(invoice.id).map(MellatNewCardPaymentMapper(interactor.paymentParams, method, plan))
}
