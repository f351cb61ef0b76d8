package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.subscriptions.ProductDto
import java.io.Serializable

/**
 * A product to subscribe to, with its plans. paymentError is set while its last payment failed.
 */
data class ProductItem(
    override val id: String,
    val name: String,
    val description: String?,
    val productPlans: ProductPlans,
    val paymentError: Boolean = false
) : WithId, Serializable {
    companion object {
        fun fromDto(dto: ProductDto) = ProductItem(dto.id, dto.name.orEmpty(), dto.description, ProductPlans.fromDto(dto.plans))
    }
}
