package com.talnemex.v3.items

import com.talnemex.v3.dto.PlayerAnalyticsDto

/**
 * Where and how often the player reports this watch: the application and user, the watch session
 * and the resource watched.
 */
data class PlayerAnalyticsInfoItem(
    val url: String,
    val applicationId: String?,
    val intervalSec: Int,
    val userType: String?,
    val userId: String?,
    val watchSessionId: String?,
    val resourceUid: String?,
    val resourceType: String?
) {
    companion object {
        fun from(dto: PlayerAnalyticsDto?) = dto?.url?.let {
            PlayerAnalyticsInfoItem(it, dto.applicationId, dto.intervalSec, dto.userType, dto.userId,
                dto.watchSessionId, dto.resourceUid, dto.resourceType)
        }
    }
}
