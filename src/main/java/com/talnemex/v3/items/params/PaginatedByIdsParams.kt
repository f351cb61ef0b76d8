package com.talnemex.v3.items.params

/**
 * A page of the items of these ids, in their order.
 */
data class PaginatedByIdsParams(val ids: List<String>, val offset: Int = 0, val limit: Int = PaginationParams.DEFAULT_LIMIT)
