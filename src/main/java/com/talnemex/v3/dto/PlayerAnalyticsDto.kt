package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * Where and how often the player sends its analytics, and the watch (session, resource) it tells of.
 */
class PlayerAnalyticsDto(
    val url: String?,
    @SerializedName("application_id")
    val applicationId: String?,
    @SerializedName("interval_sec")
    val intervalSec: Int,
    @SerializedName("user_type")
    val userType: String?,
    @SerializedName("user_id")
    val userId: String?,
    @SerializedName("watch_session_id")
    val watchSessionId: String?,
    @SerializedName("resource_uid")
    val resourceUid: String?,
    @SerializedName("resource_type")
    val resourceType: String?
)
