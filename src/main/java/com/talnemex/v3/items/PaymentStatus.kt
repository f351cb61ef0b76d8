package com.talnemex.v3.items

import java.io.Serializable

/**
 * Where the user stands with a product: nothing paid, subscribed, or the last payment failed.
 */
sealed class PaymentStatus : Serializable {
    object Idle : PaymentStatus()
    object Subscribed : PaymentStatus()
    object Error : PaymentStatus()
}
