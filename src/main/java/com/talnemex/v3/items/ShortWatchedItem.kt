package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.util.Date

/**
 * Content the user has started watching, with how far (percents) and when.
 */
interface ShortWatchedItem : WithId {
    val percents: Int
    val updatedAt: Date?
}

data class ShortWatchedMovieItem(val movie: ShortMoviePreviewItem, override val percents: Int, override val updatedAt: Date?) : ShortWatchedItem {
    override val id get() = movie.id
}

data class ShortWatchedEpisodeItem(val episode: ShortEpisodeItem, override val percents: Int, override val updatedAt: Date?) : ShortWatchedItem {
    override val id get() = episode.id
}
