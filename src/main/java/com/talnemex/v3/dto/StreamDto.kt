/*
 * Holds one stream's playback data as parsed by Gson, renaming two JSON keys to differently named
 * properties.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class StreamDto(
    val url: String?,
    val protocol: String?,
    val heartbeat: HeartbeatDto?,
    @SerializedName("analytics_v2")
    val analytics: PlayerAnalyticsDto?,
    @SerializedName("latest_video_offset")
    val latestVideoOffsetSec: Int,
    val ads: AdsDto?,
    val drm: DrmDto?
)
