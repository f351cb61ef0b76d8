/*
 * Builds the full form of a featured product, with the same description and plans conversion as
 * the compact form plus a banner the caller supplies.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.FeaturedProductDto
import java.io.Serializable

data class FeaturedProductFullItem(
    override val id: String,
    val plans: ProductPlans,
    val description: FeaturedProductDescriptionItem,
    val banner: FeaturedProductBannerItem,
    val paymentStatus: PaymentStatus = PaymentStatus.Idle
) : WithId, Serializable {
    companion object {
        /**
         * The banner is built by the caller rather than from the DTO, and paymentStatus starts as
         * Idle.
         */
        fun fromDto(
            dto: FeaturedProductDto, banner: FeaturedProductBannerItem
        ) = FeaturedProductFullItem(
            id = dto.id,
            description = FeaturedProductDescriptionItem.fromDto(dto),
            plans = ProductPlans.fromDto(dto.plans),
            banner = banner
        )
    }
}
