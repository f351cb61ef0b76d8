package com.talnemex.v3.interactors.payment

import com.talnemex.api.ApiSubscriptions
import com.talnemex.data.subscriptions.InvoiceData
import com.talnemex.v3.entities.payments.pendings.InvoicePendingsManager
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductPaymentResponse
import com.talnemex.v3.items.ProductPaymentStatus
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.payments.PromoPaymentMethodItem
import rx.Single
import rx.functions.Func1

/**
 * Pays the invoice at once: by the promo code, or on the operator account, whose payment stays
 * pending until the gateway tells how it ended.
 */
internal class PayImmediateFlatMap(
        private val interactor: StartPaymentFlowInteractor,
        private val plan: PlanItem,
        private val method: PaymentMethodItem
) : Func1<InvoiceData, Single<ProductPaymentResponse>> {

    override fun call(invoice: InvoiceData): Single<ProductPaymentResponse> = when (method) {
        is PromoPaymentMethodItem -> ApiSubscriptions().payByPromo(invoice.id).map { }
        else -> ApiSubscriptions().payOperator(invoice.id).map { payment ->
            InvoicePendingsManager.onPaymentStarted(interactor.paymentParams.product.id, plan.id, payment.id)
        }
    }.flatMap { interactor.simpleResult(ProductPaymentStatus.SUCCESS) }
}
