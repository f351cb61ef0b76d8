package com.talnemex.v3.items.params

import java.io.Serializable

/**
 * A page of the items of a collection.
 */
data class CollectionItemsParams(val collectionId: String, val offset: Int = 0, val limit: Int = PaginationParams.DEFAULT_LIMIT) : Serializable
