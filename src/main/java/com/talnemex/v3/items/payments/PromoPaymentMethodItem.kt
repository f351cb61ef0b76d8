package com.talnemex.v3.items.payments

import com.talnemex.v3.items.PeriodItem

/**
 * Activated by a promo code that leaves nothing to pay.
 */
class PromoPaymentMethodItem(override val title: String?, type: String, trial: PeriodItem?) :
        PaymentMethodItem(canPayImmediate = true, formattedPrice = null, trialDuration = trial, type = type)
