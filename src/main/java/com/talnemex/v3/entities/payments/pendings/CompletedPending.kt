package com.talnemex.v3.entities.payments.pendings

import com.talnemex.v3.items.PaymentStatus

/**
 * A payment of the product that has ended: paid when error is null.
 */
data class CompletedPending(val productId: String, val error: PaymentStatus.Error?)
