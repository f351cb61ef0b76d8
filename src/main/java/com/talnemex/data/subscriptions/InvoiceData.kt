/*
 * An invoice for a plan, read with Gson; the JSON key plan_id fills planId.
 */
package com.talnemex.data.subscriptions

import com.google.gson.annotations.SerializedName
import com.talnemex.v3.dto.subscriptions.MoneyDto

class InvoiceData(
    val id: String,
    @SerializedName("plan_id")
    val planId: String?,
    val amount: MoneyDto?,
    val status: String?
)
