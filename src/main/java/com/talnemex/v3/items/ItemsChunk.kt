/*
 * Holds one page of items with the params for the next page and an optional total count; mapItems
 * converts the items while keeping the paging data, and merge appends pages.
 */
package com.talnemex.v3.items

data class ItemsChunk<out TParams, out TItem>(
    val items: List<TItem>,
    val nextChunkParams: TParams? = null,
    val possibleTotalCount: Int? = null
) {
    fun <R : Any> mapItems(transform: (TItem) -> R?): ItemsChunk<TParams, R> =
        ItemsChunk(
            items.mapNotNull(transform),
            nextChunkParams,
            possibleTotalCount
        )

    fun hasNextChunkOrMoreItemsThan(count: Int): Boolean =
        nextChunkParams != null || items.size > count

    companion object {
        /**
         * Keeps next's params and total count; the items are previous followed by next.
         */
        fun <TParams, TItem> merge(
            previous: ItemsChunk<TParams, TItem>,
            next: ItemsChunk<TParams, TItem>
        ): ItemsChunk<TParams, TItem> =
            next.copy(
                items = previous.items + next.items
            )
    }
}
