package com.talnemex.v3.interactors.products

import com.talnemex.v3.items.ProductItem

/**
 * The payment state of a product: the plan being paid, and whether a payment has just completed.
 */
data class ObserveContent(val content: ProductItem, val pendingPlan: PendingPlan?, val completed: Boolean)
