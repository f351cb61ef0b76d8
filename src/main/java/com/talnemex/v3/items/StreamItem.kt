/*
 * Converts a stream transfer object into playback data, defaulting a missing url or protocol to an
 * empty string and wrapping heartbeat, ads and analytics in their own items.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.StreamDto
import java.util.concurrent.TimeUnit
import com.talnemex.v3.dto.AdsParamsItem

data class StreamItem(
    val url: String,
    val protocol: String,
    val lastVideoOffsetMs: Int,
    val licenseServer: String?,
    val drmType: String?,
    val ads: AdsParamsItem?,
    val heartbeat: HeartbeatInfoItem?,
    val analytics: PlayerAnalyticsInfoItem?
) {
    /**
     * DRM counts as present only for a non-blank type other than NO_DRM, so a null or blank type
     * means none.
     */
    val hasDrm = !drmType.isNullOrBlank() && drmType != NO_DRM

    companion object {
        private const val NO_DRM = "spbtvcas"

        fun from(dto: StreamDto) = with(dto) {
            // Offset seconds become milliseconds, so 90 gives 90000, and a blank license server
            // becomes null.
            StreamItem(
                url = url ?: "",
                protocol = protocol ?: "",
                lastVideoOffsetMs = TimeUnit.SECONDS.toMillis(latestVideoOffsetSec.toLong()).toInt(),
                licenseServer = drm?.licenseServer?.takeIf { it.isNotBlank() },
                drmType = dto.drm?.type,
                heartbeat = HeartbeatInfoItem.from(heartbeat),
                ads = AdsParamsItem.from(ads),
                analytics = PlayerAnalyticsInfoItem.from(analytics)
            )
        }
    }
}
