/*
 * Maps a PaymentDto into a cash IndirectPaymentItem as an RxJava Func1, with the method and plan
 * fixed at construction and the product taken from the payment params.
 */
package com.talnemex.v3.interactors.payment

import com.talnemex.v3.dto.subscriptions.PaymentDto
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.payments.CashPaymentMethod
import com.talnemex.v3.items.payments.IndirectPaymentItem

import rx.functions.Func1

internal class CashPaymentMapper(
        private val paymentParams: ProductPaymentParams,
        private val method: CashPaymentMethod,
        private val plan: PlanItem
) : Func1<PaymentDto, IndirectPaymentItem> {

    /**
     * Reads paymentParams.product on every call, not once at construction.
     */
    override fun call(dto: PaymentDto): IndirectPaymentItem {
        return IndirectPaymentItem.cashPayment(dto, method, plan, paymentParams.product)
    }
}
