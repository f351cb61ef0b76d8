package com.talnemex.v3.items.payments

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.PeriodItem

/**
 * A new card entered on the Mellat bank gateway, which opens in the browser.
 */
class MellatNewCardPayment(price: String?, type: String, trial: PeriodItem?) : IndirectPaymentMethodItem(price, type, trial) {
    override val title: String?
        get() = TvApplication.instance.getString(R.string.payment_method_mellat)
}
