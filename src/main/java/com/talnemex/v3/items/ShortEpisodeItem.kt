/*
 * An episode in a list, identified as episode content; its picture is the preview image, or the
 * poster when there is no preview.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.EpisodeDto

data class ShortEpisodeItem(
    override val id: String,
    val name: String,
    val preview: Image?
) : WithId {
    val identity get() = ContentIdentity(id, ContentIdentity.Type.EPISODE)

    companion object {
        fun fromDto(dto: EpisodeDto) = ShortEpisodeItem(dto.id, dto.name, Image.preview(dto.images) ?: Image.poster(dto.images))
    }
}
