package com.talnemex.v3.items.payments

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.PeriodItem

/**
 * Cash paid at a point of sale, as the page at instructionsUrl tells.
 */
class CashPaymentMethod(price: String?, type: String, trial: PeriodItem?, val instructionsUrl: String) : IndirectPaymentMethodItem(price, type, trial) {
    override val title: String?
        get() = TvApplication.instance.getString(R.string.payment_method_cash)
}
