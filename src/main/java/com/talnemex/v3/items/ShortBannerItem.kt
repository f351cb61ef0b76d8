/*
 * Turns a banner from the API into what a banner row shows: its texts, its banner image, its
 * placement and the link it opens.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.BannerDto
import java.io.Serializable

data class ShortBannerItem(
    override val id: String,
    val title: String?,
    val subtitle: String?,
    val poster: Image?,
    val horizontalGravity: HorizontalBannerGravity?,
    val verticalGravity: VerticalBannerGravity?,
    /**
     * The link path ("movies/m2") of what the banner shows.
     */
    val action: String?
) : WithId, Serializable {
    enum class VerticalBannerGravity { TOP, BOTTOM }
    enum class HorizontalBannerGravity { LEFT, CENTER, RIGHT }

    companion object {
        /**
         * A gravity matches an enum name ignoring case, so "left" and "Left" both give LEFT; an
         * unknown or null value gives null. The action becomes "type/id": type movies and id m2
         * give "movies/m2"; a banner with no action gets null.
         */
        fun fromDto(dto: BannerDto) = ShortBannerItem(
            id = dto.id,
            title = dto.title,
            subtitle = dto.subtitle,
            poster = Image.banner(dto.images),
            horizontalGravity = HorizontalBannerGravity.values().firstOrNull { it.name.equals(dto.horizontalGravity, true) },
            verticalGravity = VerticalBannerGravity.values().firstOrNull { it.name.equals(dto.verticalGravity, true) },
            action = dto.action?.let { "${it.type}/${it.id}" }
        )
    }
}
