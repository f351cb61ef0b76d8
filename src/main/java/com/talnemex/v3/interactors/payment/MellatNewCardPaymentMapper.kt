/*
 * Maps a PaymentDto into a new-card IndirectPaymentItem as an RxJava Func1, using the method and
 * plan captured at construction and the product from the payment params.
 */
package com.talnemex.v3.interactors.payment

import com.talnemex.v3.dto.subscriptions.PaymentDto
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.items.payments.IndirectPaymentMethodItem

import rx.functions.Func1

internal class MellatNewCardPaymentMapper(
        private val paymentParams: ProductPaymentParams,
        private val method: IndirectPaymentMethodItem,
        private val plan: PlanItem
) : Func1<PaymentDto, IndirectPaymentItem> {

    override fun call(dto: PaymentDto): IndirectPaymentItem {
        // Same call as in NewCardPaymentMapper, except that the last argument is true instead of
        // false.
        return IndirectPaymentItem.newCardPayment(dto, method, plan, paymentParams.product, true)
    }
}
