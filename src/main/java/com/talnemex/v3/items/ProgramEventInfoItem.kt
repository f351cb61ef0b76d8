package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.io.Serializable
import java.util.Date

/**
 * An airing of a programme on a channel. Its type follows the time: before its start it is future
 * (with or without a reminder), then current, then past, or catch-up while the channel keeps it
 * (until availableUntil, when known).
 */
data class ProgramEventInfoItem @JvmOverloads constructor(
    override val id: String,
    val name: String,
    val channelId: String?,
    val channelName: String?,
    val startAt: Date,
    val endAt: Date,
    val preview: Image?,
    val catchupAvailable: Boolean = false,
    val type: EventType = EventType.FUTURE,
    val availableUntil: Date? = null,
    val banner: Image? = null
) : WithId, Serializable {
    val title get() = name

    fun copyWithValidType(now: Date, hasReminder: Boolean) = copy(
        type = when {
            now.before(startAt) -> if (hasReminder) EventType.FUTURE_WITH_REMINDER else EventType.FUTURE
            now.before(endAt) -> EventType.CURRENT
            catchupAvailable && (availableUntil == null || now.before(availableUntil)) -> EventType.CATCHUP
            else -> EventType.PAST
        }
    )
}
