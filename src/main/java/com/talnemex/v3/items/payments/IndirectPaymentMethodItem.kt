package com.talnemex.v3.items.payments

import com.talnemex.v3.items.PeriodItem

/**
 * A method paid on a page of its own (a card form, a gateway, instructions), never at once.
 */
abstract class IndirectPaymentMethodItem(formattedPrice: String?, type: String, trialDuration: PeriodItem?) :
        PaymentMethodItem(formattedPrice = formattedPrice, trialDuration = trialDuration, type = type)
