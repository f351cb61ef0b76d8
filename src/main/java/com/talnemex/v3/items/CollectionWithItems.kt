/*
 * A collection with its loaded items; its id is the collection's id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class CollectionWithItems(
    val collection: ShortCollectionItem,
    val items: List<Any>,
    val hasMoreItems: Boolean
) : WithId {
    override val id get() = collection.id
}
