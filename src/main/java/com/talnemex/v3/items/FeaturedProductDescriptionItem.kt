/*
 * Takes the name and description of a featured product from its backend record; either may be
 * null.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.FeaturedProductDto
import java.io.Serializable

data class FeaturedProductDescriptionItem(val name: String?, val description: String?) : Serializable {
    companion object {
        fun fromDto(dto: FeaturedProductDto) = FeaturedProductDescriptionItem(dto.name, dto.description)
    }
}
