package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import com.talnemex.v3.dto.PeriodDto

/**
 * One phase of a plan ("trial", "promo", "regular"): how long it lasts, what access each payment
 * gives and its price, per payment method where they differ.
 */
class PhaseDto(
    val type: String,
    val duration: PeriodDto?,
    @SerializedName("access_period")
    val accessPeriod: PeriodDto?,
    val billing: Billing
) {
    class Billing(val price: MoneyDto, val prices: List<MethodPrice>?)

    class MethodPrice(
        @SerializedName("payment_method_type")
        val paymentMethodType: String,
        val money: MoneyDto
    )
}
