/*
 * The user's rows of favourite channels, favourite movies and continued watching. A row's id is
 * its type's name, so a diffed list holds at most one row per type; the items and hasMore are kept
 * as given.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/**
 * One of the user's own rows on the main page.
 */
data class ShortSegmentItem(val type: Type, override val items: List<Any>, val hasMore: Boolean) : SegmentItem, WithId {
    /**
     * For example, a favourite-channels row has the id "FAVORITE_CHANNELS" whatever items it
     * holds.
     */
    override val id get() = type.name

    enum class Type { FAVORITE_CHANNELS, FAVORITE_MOVIES, CONTINUE_WATCHING }

    companion object {
        fun favoriteChannels(items: List<Any>, hasMore: Boolean) = ShortSegmentItem(Type.FAVORITE_CHANNELS, items, hasMore)
        fun favoriteMovies(items: List<Any>, hasMore: Boolean) = ShortSegmentItem(Type.FAVORITE_MOVIES, items, hasMore)
        fun continueWatching(items: List<Any>, hasMore: Boolean) = ShortSegmentItem(Type.CONTINUE_WATCHING, items, hasMore)
    }
}
