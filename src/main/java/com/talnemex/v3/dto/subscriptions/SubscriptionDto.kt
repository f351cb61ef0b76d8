/*
 * A user's subscription: its product, plan, status and expiry string; plan, status and expiry may
 * be null.
 */
package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import com.talnemex.v3.dto.ItemWithNameDto

class SubscriptionDto(
    val id: String,
    val product: ItemWithNameDto,
    @SerializedName("plan_id")
    val planId: String?,
    val status: String?,
    @SerializedName("expires_at")
    val expiresAt: String?
)
