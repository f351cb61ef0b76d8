/*
 * Contract for a product details screen whose view exposes nested payment, unsubscribe and content
 * views, while its presenter starts payments or cancels subscriptions.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductDetailsContent
import com.talnemex.v3.items.SubscriptionItem

object ProductDetails {
    interface View : ScreenView<ProductDetailsContent> {
        val paymentFlowView: PaymentFlow.View
        val unsubscribeFlowView: UnsubscribeFlow.View
        /**
         * Nullable, so a screen may have no available-content list.
         */
        val availableContentView: ItemsList.View?
    }

    interface Presenter {
        fun startPaymentFlow(plan: PlanItem)
        fun unsubscribe(subscription: SubscriptionItem)
    }
}
