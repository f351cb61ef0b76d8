package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName

/**
 * A payment of an invoice: "pending" until the payment gateway reports it "paid".
 */
class PaymentDto(
    val id: String,
    @SerializedName("form_url")
    val formUrl: String?,
    val amount: MoneyDto?,
    @SerializedName("order_number")
    val orderNumber: String?,
    val status: String?
)
