/*
 * Adds programme details to an airing. The id, times, name and type are delegated to the wrapped
 * info item, so callers need not reach into it.
 */
package com.talnemex.v3.items

import android.content.Context
import com.talnemex.difflist.WithId
import com.talnemex.smartphone.R
import java.io.Serializable
import java.util.Date

/**
 * An airing with the programme it shows.
 *
 * @param ageRestriction the tag of its certification rating, e.g. "16+"
 */
data class ProgramEventItem @JvmOverloads constructor(
    val info: ProgramEventInfoItem,
    val description: String = "",
    val subtitle: String? = null,
    val seasonNumber: String = "",
    val episodeNumber: String = "",
    private val ageRestriction: String? = null
) : WithId, Serializable {
    /**
     * The item takes the airing's id, so it keeps the airing's identity in lists.
     */
    override val id get() = info.id
    val type get() = info.type
    val name get() = info.name
    val startAt get() = info.startAt
    val endAt get() = info.endAt
    val preview get() = info.preview
    val channelName get() = info.channelName
    /**
     * Both future types, with and without a reminder, count as future.
     */
    val isFuture get() = type == EventType.FUTURE || type == EventType.FUTURE_WITH_REMINDER

    /**
     * The time-based type lives in info, so recomputing it copies info and rebuilds this item
     * around the copy.
     */
    fun copyWithValidType(now: Date, hasReminder: Boolean) = copy(info = info.copyWithValidType(now, hasReminder))

    /**
     * For example "Season 1, Episode 3"; null when neither is known.
     */
    fun seasonEpisodeLabel(context: Context): String? = listOfNotNull(
        seasonNumber.takeIf { it.isNotEmpty() }?.let { context.getString(R.string.season) + " " + it },
        episodeNumber.takeIf { it.isNotEmpty() }?.let { context.getString(R.string.episode) + " " + it }
    ).joinToString().takeIf { it.isNotEmpty() }

    /**
     * An empty or missing tag gives null.
     */
    fun getAgeRestrictionTag() = ageRestriction?.takeIf { it.isNotEmpty() }
}
