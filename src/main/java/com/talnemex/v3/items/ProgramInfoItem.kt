/*
 * Builds a programme's serializable description from an EPG event. The cast is split by role into
 * directors, writers and actors, genres become their names, and screenshots become images; the
 * year, countries and programme type keep their defaults.
 */
package com.talnemex.v3.items

import com.talnemex.baselib.mediacontent.CastMember
import com.talnemex.data.epgapi.EventData
import java.io.Serializable

/**
 * What is known of the programme an event shows: its people, genres and screenshots.
 */
data class ProgramInfoItem(
    val directors: List<String>,
    val writers: List<String>,
    val actors: List<String>,
    val genres: List<String>,
    val preview: List<Image>,
    val productionYear: Int? = null,
    val countries: List<String> = emptyList(),
    val programType: String? = null
) : Serializable {
    companion object {
        fun fromEvent(event: EventData): ProgramInfoItem {
            // Keeps the cast's order within each role; a member whose full name is null still
            // counts, with an empty string.
            fun names(role: String) = event.castMembers.filter { it.role == role }.map { it.person.fullName.orEmpty() }
            // Only images of type "screenshot" that are not empty become previews.
            return ProgramInfoItem(
                names(CastMember.DIRECTOR),
                names(CastMember.WRITER),
                names(CastMember.ACTOR),
                event.genres.map { it.name },
                event.images.filter { it.imageType == "screenshot" && !it.isEmpty }.map { Image(it) }
            )
        }
    }
}
