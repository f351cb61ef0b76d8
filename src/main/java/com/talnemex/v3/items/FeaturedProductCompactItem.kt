/*
 * Builds the compact form of a featured product from its DTO, with an optional icon and name,
 * using the shared description and plans converters.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.FeaturedProductDto
import java.io.Serializable

data class FeaturedProductCompactItem(
    override val id: String,
    val icon: Image?,
    val name: String?,
    val plans: ProductPlans,
    val description: FeaturedProductDescriptionItem,
    val paymentStatus: PaymentStatus = PaymentStatus.Idle
) : WithId, Serializable {
    companion object {
        /**
         * paymentStatus is not passed, so each item built here starts as Idle; another status
         * needs copy() afterwards.
         */
        fun fromDto(dto: FeaturedProductDto) = FeaturedProductCompactItem(
            id = dto.id,
            description = FeaturedProductDescriptionItem.fromDto(dto),
            plans = ProductPlans.fromDto(dto.plans),
            icon = Image.icon(dto.images),
            name = dto.name
        )
    }
}
