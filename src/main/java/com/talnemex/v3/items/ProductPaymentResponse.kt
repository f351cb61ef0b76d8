package com.talnemex.v3.items

import com.talnemex.v3.items.payments.IndirectPaymentItem

/**
 * The next step of a payment flow. indirectPayment is set for NEED_SHOW_INDIRECT_PAYMENT,
 * acceptanceRequirement for ACCEPTANCE_REQUIRED.
 */
data class ProductPaymentResponse(
    val paymentParams: ProductPaymentParams,
    val status: ProductPaymentStatus,
    val indirectPayment: IndirectPaymentItem? = null,
    val acceptanceRequirement: PaymentAcceptanceRequirement? = null
)
