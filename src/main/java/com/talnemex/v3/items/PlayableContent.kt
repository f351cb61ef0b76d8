package com.talnemex.v3.items

import java.io.Serializable

/**
 * Something the player can play, with what its stream is asked for by.
 */
data class PlayableContent(
    val id: String,
    val type: Type,
    val allowedDrms: List<String>?,
    val preview: Image?,
    val title: String?,
    val subtitle: String?
) : Serializable {
    enum class Type(val apiType: String) {
        CHANNEL("channels"),
        MOVIE("movies"),
        EPISODE("episodes"),
        EVENT("events"),
        TRAILER("trailers")
    }
}
