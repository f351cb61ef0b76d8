/*
 * A channel in a list, by id, name, logo and favourite flag; identity marks it as channel content,
 * and fromDto leaves it not favourite.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.ShortVodDto

data class ShortChannelItem(
    override val id: String,
    val name: String,
    val logo: Image?,
    val isFavorite: Boolean = false
) : WithId {
    val identity get() = ContentIdentity(id, ContentIdentity.Type.CHANNEL)

    companion object {
        fun fromDto(dto: ShortVodDto) = ShortChannelItem(dto.id, dto.name, Image.logo(dto.images))
    }
}
