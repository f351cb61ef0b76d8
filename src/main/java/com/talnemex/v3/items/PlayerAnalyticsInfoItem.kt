package com.talnemex.v3.items

import com.talnemex.v3.dto.PlayerAnalyticsDto

data class PlayerAnalyticsInfoItem(val url: String) {
    companion object {
        fun from(dto: PlayerAnalyticsDto?) = dto?.url?.let { PlayerAnalyticsInfoItem(it) }
    }
}
