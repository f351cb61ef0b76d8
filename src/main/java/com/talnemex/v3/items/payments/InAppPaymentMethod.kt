package com.talnemex.v3.items.payments

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.PeriodItem

/**
 * Bought in the store (Google Play) as the product sku.
 */
class InAppPaymentMethod(price: String?, type: String, val sku: String, trial: PeriodItem?) :
        PaymentMethodItem(canPayImmediate = true, formattedPrice = price, trialDuration = trial, type = type) {
    override val title: String?
        get() = TvApplication.instance.getString(R.string.payment_method_in_app)
}
