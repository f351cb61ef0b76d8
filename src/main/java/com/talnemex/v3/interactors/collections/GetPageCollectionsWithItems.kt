/*
 * Serves two kinds of paging requests through one interactor: pages of collections, each expanded
 * with its items, and pages of items inside a single collection. Collection pages come from
 * GetPageCollections, and then GetCollectionItemsInteractor is called once per collection and the
 * results are combined with zip. Item params go straight to that interactor. Both result shapes
 * are widened to ItemsChunk<Any, Any> so they fit one list.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.v3.interactors.list.GetChunkInteractor
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.ItemsChunk
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.items.params.CollectionItemsParams
import com.talnemex.v3.items.params.CollectionsParams
import rx.Single

/**
 * When false, a lone collection on the first page is still wrapped as a CollectionWithItems
 * instead of being replaced by its items.
 */
class GetPageCollectionsWithItems(
    private val itemsListAsResultSupported: Boolean = true
) : GetChunkInteractor<Any, Any> {
    private val getCollections = GetPageCollections()
    private val getCollectionItems = GetCollectionItemsInteractor()

    /**
     * Any other params type makes this call throw an exception at once, rather than returning a
     * Single that fails.
     */
    override fun interact(params: Any): Single<ItemsChunk<Any, Any>> {
        return when (params) {
            is CollectionsParams -> {
                loadCollections(params)
            }
            is CollectionItemsParams -> {
                getCollectionItems.interact(params)
                    .map {
                        // Type arguments are erased, so this cast only retypes the chunk for the
                        // caller and checks nothing at runtime.
                        it as ItemsChunk<Any, Any>
                    }
            }
            else -> throw Exception("Unsupported params: $params")
        }
    }

    // A page holding a single collection is returned as that collection's items list,
    // otherwise each collection is loaded with its items and empty ones are dropped.
    private fun loadCollections(params: CollectionsParams) : Single<ItemsChunk<Any, Any>> =
        getCollections.interact(params)
            .flatMap { chunk ->
                if (params.offset == 0 &&
                    chunk.items.size == 1 &&
                    chunk.nextChunkParams == null &&
                    itemsListAsResultSupported
                )
                    // Example: offset 0, one collection and no next page gives that collection's
                    // items chunk directly, with that chunk's own next params. Offset 20 with one
                    // collection still goes to the zip branch.
                    getCollectionItems.interact(chunk.items.first().itemsLoadingParams)
                else if (chunk.items.isEmpty())
                    // Zipping no singles fails, so an empty page gives an empty chunk here.
                    Single.just(ItemsChunk<Any, Any>(emptyList(), chunk.nextChunkParams))
                else
                    Single.zip(
                        chunk.items.map { item ->
                            getCollectionItems
                                .interact(item.itemsLoadingParams)
                                .map { itemsChunk ->
                                    CollectionWithItems(
                                        collection = item,
                                        items = itemsChunk.items,
                                        hasMoreItems = itemsChunk.hasNextChunkOrMoreItemsThan(10)
                                    )
                                }
                        }
                    ) { values ->
                        values
                            .map { it as CollectionWithItems }
                            .filter { it.items.isNotEmpty() }
                            .let { ItemsChunk(it, chunk.nextChunkParams) }
                    }
            }

    companion object {
        const val minSizeToExpandCollection = 10
    }
}
