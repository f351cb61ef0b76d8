package com.talnemex.v3.items.params

/**
 * A page of the collections of a page.
 */
data class CollectionsParams(val pageId: String, val offset: Int = 0, val limit: Int = PaginationParams.DEFAULT_LIMIT)
