package com.talnemex.v3.items

import com.talnemex.v3.dto.FeaturedProductDto
import java.io.Serializable

/**
 * The banner of a featured product; a product without a banner image has none.
 */
data class FeaturedProductBannerItem(val banner: Image) : Serializable {
    companion object {
        fun fromDto(dto: FeaturedProductDto): FeaturedProductBannerItem? = Image.banner(dto.images)?.let { FeaturedProductBannerItem(it) }
    }
}
