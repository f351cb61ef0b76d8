/*
 * An offset and a page size; a page holds 20 items unless another limit is given.
 */
package com.talnemex.v3.items.params

data class PaginationParams(val offset: Int = 0, val limit: Int = DEFAULT_LIMIT) {
    companion object {
        const val DEFAULT_LIMIT = 20
    }
}
