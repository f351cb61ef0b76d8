/*
 * A movie or series tile, built from a short VOD record.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.ShortVodDto

/**
 * A movie or series shown by its poster.
 */
data class ShortMoviePosterItem(
    override val id: String,
    val name: String,
    val poster: Image?,
    val identity: ContentIdentity,
    val isFavorite: Boolean = false
) : WithId {
    companion object {
        /**
         * The poster falls back to the preview image. Only a type of exactly "series" gives a
         * series identity; any other type gives a movie one. fromDto leaves the item not
         * favourite.
         */
        fun fromDto(dto: ShortVodDto) = ShortMoviePosterItem(
            id = dto.id,
            name = dto.name,
            poster = Image.poster(dto.images) ?: Image.preview(dto.images),
            identity = ContentIdentity(dto.id, if (dto.type == "series") ContentIdentity.Type.SERIES else ContentIdentity.Type.MOVIE)
        )
    }
}
