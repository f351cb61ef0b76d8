package com.talnemex.v3.dto

import com.talnemex.data.ImagesData
import com.talnemex.v3.dto.subscriptions.PlanDto

/**
 * A product as the featured products page shows it.
 */
class FeaturedProductDto(
    val id: String,
    val name: String?,
    val description: String?,
    val images: ImagesData?,
    val plans: List<PlanDto>
)
