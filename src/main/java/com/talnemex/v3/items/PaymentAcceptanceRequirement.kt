package com.talnemex.v3.items

/**
 * What the user must accept before paying: the price charged at once, the subscriptions of other
 * products the purchase conflicts with, or both (null when not required).
 */
data class PaymentAcceptanceRequirement(
    val product: ProductItem,
    val paymentPrice: String?,
    val conflictProducts: List<String>?
)
