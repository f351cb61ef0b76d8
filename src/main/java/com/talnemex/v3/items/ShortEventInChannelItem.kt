/*
 * Maps a channel event transfer object into an item whose start and end are Date values rather
 * than strings.
 */
package com.talnemex.v3.items

import com.talnemex.utils.DateFormatHelper
import com.talnemex.v3.dto.ShortEventInChannelDto
import java.util.Date

data class ShortEventInChannelItem(
    val id: String,
    val name: String,
    val startAt: Date,
    val endAt: Date
) {
    companion object {
        /**
         * Named arguments evaluate as written, so endAt is parsed before startAt.
         */
        fun fromDto(dto: ShortEventInChannelDto) = with(dto) {
            ShortEventInChannelItem(
                id = id,
                name = name,
                endAt = DateFormatHelper.parseDateString(endAt),
                startAt = DateFormatHelper.parseDateString(startAt))
        }
    }
}
