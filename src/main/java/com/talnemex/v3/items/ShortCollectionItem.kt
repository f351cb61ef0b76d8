/*
 * A collection in a list, by id and name; itemsLoadingParams asks for the first page of its items,
 * at offset 0 with the default limit of 20.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.CollectionDto
import com.talnemex.v3.items.params.CollectionItemsParams
import java.io.Serializable

data class ShortCollectionItem(override val id: String, val name: String?) : WithId, Serializable {
    val itemsLoadingParams get() = CollectionItemsParams(id)

    companion object {
        fun fromDto(dto: CollectionDto) = ShortCollectionItem(dto.id, dto.name)
    }
}
