package com.talnemex.v3.items

import com.talnemex.v3.items.payments.PaymentMethodItem

/**
 * What a payment flow for a product knows so far: the chosen plan, and which of its steps the user
 * has already passed. method is the one the user chose among the plan's methods.
 */
data class ProductPaymentParams(
    val product: ProductItem,
    val plan: PlanItem?,
    val pinValidated: Boolean = false,
    val conflictsAccepted: Boolean = false,
    val detailsShown: Boolean = false,
    val warningShown: Boolean = false,
    val promo: PromoCodeItem? = null,
    val method: PaymentMethodItem? = null
)
