/*
 * A payment in progress, naming its plan and product.
 */
package com.talnemex.v3.entities.payments.pendings

data class PendingPayment(val planId: String, val productId: String)
