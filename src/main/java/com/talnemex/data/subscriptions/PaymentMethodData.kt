package com.talnemex.data.subscriptions

/**
 * A payment method the user added before, e.g. a card.
 */
class PaymentMethodData(val id: String, val type: String?, val title: String?)
