/*
 * A product with its plans, the same shape as FeaturedProductDto.
 */
package com.talnemex.v3.dto.subscriptions

import com.talnemex.data.ImagesData

class ProductDto(
    val id: String,
    val name: String?,
    val description: String?,
    val images: ImagesData?,
    val plans: List<PlanDto>
)
