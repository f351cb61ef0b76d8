/*
 * Converts a competition DTO into a serializable model with an id, whose date range covers whole
 * days and whose channel list is never null.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.utils.DateFormatHelper
import com.talnemex.v3.dto.CompetitionDto
import java.io.Serializable
import java.util.Date

data class CompetitionInfo(
    override val id: String,
    val title: String,
    val startAt: Date,
    val endAt: Date,
    val channelsIds: List<String>
) : WithId, Serializable {
    companion object {
        fun fromDto(dto: CompetitionDto): CompetitionInfo {
            val startDate = DateFormatHelper.parseDateString(dto.startAt)
            val endDate = DateFormatHelper.parseDateString(dto.endAt)
            // minOf and maxOf keep startAt before endAt even when the DTO's dates are reversed;
            // startAt comes from the Day of the earlier date and endAt from the Day of the later
            // one.
            return CompetitionInfo(
                id = dto.id,
                title = dto.title,
                startAt = Day.fromTime(minOf(startDate, endDate)).startAt,
                endAt = Day.fromTime(maxOf(startDate, endDate)).endAt,
                channelsIds = dto.channelsIds ?: emptyList()
            )
        }
    }
}
