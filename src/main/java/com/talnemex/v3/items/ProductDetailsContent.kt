package com.talnemex.v3.items

import com.talnemex.v3.interactors.products.ObserveContent

/**
 * What the product details screen shows: the plans to choose from, or the user's subscription.
 */
sealed class ProductDetailsContent {
    abstract val product: ProductItem
    open val subscription: SubscriptionItem? = null
    open val plans: List<PlanItem> = emptyList()

    /**
     * The product carries the payment error, so its header shows the error label.
     */
    class Plans(product: ProductItem, val observeContent: ObserveContent, val hasPaymentError: Boolean) : ProductDetailsContent() {
        override val product = product.copy(paymentError = hasPaymentError)
        override val plans = product.productPlans.plans
    }

    class Subscription(override val product: ProductItem, override val subscription: SubscriptionItem, val unsubscribing: Boolean) : ProductDetailsContent()

    class UnsubscribeSuccess(override val product: ProductItem, override val subscription: SubscriptionItem) : ProductDetailsContent()
}
