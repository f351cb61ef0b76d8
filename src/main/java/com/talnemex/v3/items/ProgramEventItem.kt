package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.io.Serializable
import java.util.Date

/**
 * An airing with the programme it shows.
 */
data class ProgramEventItem(val info: ProgramEventInfoItem, val description: String? = null) : WithId, Serializable {
    override val id get() = info.id
    val type get() = info.type
    val name get() = info.name
    val startAt get() = info.startAt

    fun copyWithValidType(now: Date, hasReminder: Boolean) = copy(info = info.copyWithValidType(now, hasReminder))
}
