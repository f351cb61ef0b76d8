/*
 * Builds a movie preview card from a short VOD transfer object, picking fallback images, the first
 * genre and studio, and a marker matched by key.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.ShortVodDto

data class ShortMoviePreviewItem(
    override val id: String,
    override val name: String,
    override val firstGenre: String?,
    override val poster: Image?,
    override val banner: Image?,
    override val catalogLogo: Image?,
    override val studioLogo: Image?,
    override val favorite: Boolean,
    override val marker: Marker?
) : ShortMovieItem {

    /**
     * Pairs the id with the MOVIE type once, at construction.
     */
    override val identity = ContentIdentity(id, ContentIdentity.Type.MOVIE)

    companion object {
        fun fromDto(dto: ShortVodDto) = with(dto) {
            // Poster falls back to the preview image and banner to the poster; favorite always
            // starts false, and an unmatched first marker key gives a null marker.
            ShortMoviePreviewItem(
                id = id,
                name = name,
                firstGenre = genres.firstOrNull()?.name,
                poster = Image.poster(images) ?: Image.preview(images),
                banner = Image.banner(images) ?: Image.poster(images),
                catalogLogo = Image.logo(catalog?.images),
                studioLogo = Image.logo(studios.firstOrNull()?.images),
                favorite = false,
                marker = markers?.firstOrNull()?.let { key -> Marker.values().firstOrNull { it.key == key } })
        }
    }
}
