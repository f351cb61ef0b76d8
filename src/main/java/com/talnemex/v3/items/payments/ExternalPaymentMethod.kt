package com.talnemex.v3.items.payments

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.items.PeriodItem

/**
 * A payment form the backend names for the plan.
 */
class ExternalPaymentMethod(price: String?, type: String, trial: PeriodItem?) : IndirectPaymentMethodItem(price, type, trial) {
    override val title: String?
        get() = TvApplication.instance.getString(R.string.payment_method_external)
}
