/*
 * Loads one page of collections from the Api for the given params and converts each DTO in the
 * chunk to a ShortCollectionItem, keeping the chunk's own next-page params.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import com.talnemex.v3.interactors.list.GetChunkInteractor
import com.talnemex.v3.items.ItemsChunk
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.items.params.CollectionsParams
import rx.Single

class GetPageCollections : GetChunkInteractor<CollectionsParams, ShortCollectionItem> {
    override fun interact(params: CollectionsParams): Single<ItemsChunk<CollectionsParams, ShortCollectionItem>> =
        Api()
            .getPageCollections(params)
            .map { chunk ->
                chunk.mapItems { ShortCollectionItem.fromDto(it) }
            }
}
