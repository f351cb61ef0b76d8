/*
 * Payment methods contract: the view shows a plan's methods and embeds a payment flow view; the
 * presenter takes the chosen method.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.payments.PaymentMethodItem

object PaymentMethods {
    interface View {
        val paymentFlowView: PaymentFlow.View
        fun showMethods(plan: PlanItem, methods: List<PaymentMethodItem>)
    }

    interface Presenter {
        fun selectMethod(method: PaymentMethodItem)
    }
}
