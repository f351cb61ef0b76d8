package com.talnemex.v3.items

import com.talnemex.content.IContent
import com.talnemex.data.ChannelData
import com.talnemex.data.MovieData
import com.talnemex.data.TrailerData
import com.talnemex.data.epgapi.EventData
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
        // A series' access and products are asked for by it; the player screen plays its first episode.
        SERIES("series"),
        EVENT("events"),
        TRAILER("trailers");

        companion object {
            /**
             * The type of a content the backend gave: channel, event, movie, trailer, else episode.
             */
            @JvmStatic
            fun of(content: IContent) = when (content) {
                is ChannelData -> CHANNEL
                is EventData -> EVENT
                is MovieData -> MOVIE
                is TrailerData -> TRAILER
                else -> EPISODE
            }
        }
    }
}
