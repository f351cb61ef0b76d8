package com.talnemex.v3.items.payments

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.PeriodItem

/**
 * Charged to the mobile operator account at once, so the price is shown first.
 */
class OperatorPaymentMethodItem(price: String?, type: String, trial: PeriodItem?) :
        PaymentMethodItem(canPayImmediate = true, warningRequired = true, formattedPrice = price, trialDuration = trial, type = type) {
    override val title: String?
        get() = TvApplication.instance.getString(R.string.payment_method_operator)
}
