package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * Where and how often the player sends its analytics.
 */
class PlayerAnalyticsDto(
    val url: String?,
    @SerializedName("application_id")
    val applicationId: String?,
    @SerializedName("interval_sec")
    val intervalSec: Int,
    @SerializedName("user_type")
    val userType: String?
)
