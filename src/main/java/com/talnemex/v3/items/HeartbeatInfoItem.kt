/*
 * Turns optional heartbeat settings into a URL and an interval in milliseconds.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.HeartbeatDto
import java.util.concurrent.TimeUnit

data class HeartbeatInfoItem(
    val url: String,
    val intervalMs: Long
) {
    companion object {
        fun from(dto: HeartbeatDto?): HeartbeatInfoItem? {
            // Returns null when the DTO or its url is null; intervalSec 30 becomes intervalMs
            // 30000.
            return dto?.url?.let {
                HeartbeatInfoItem(url = it, intervalMs = TimeUnit.SECONDS.toMillis(dto.intervalSec))
            }
        }
    }
}
