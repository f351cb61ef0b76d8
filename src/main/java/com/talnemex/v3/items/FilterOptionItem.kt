/*
 * Maps DTOs that have a name to filter options.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.ItemWithNameDto
import java.io.Serializable

data class FilterOptionItem(override val id: String, val name: String): WithId, Serializable {
    companion object {
        fun from(dto: ItemWithNameDto): FilterOptionItem? {
            // A null name gives null, so callers can drop unnamed options, for example with
            // mapNotNull.
            val name = dto.name ?: return null
            return FilterOptionItem(id = dto.id, name = name)
        }
    }
}
