/*
 * Fetches one chunk of a collection and maps each of its items through toItem. The rest of the
 * chunk, including its next-chunk params, is left to mapItems.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import com.talnemex.v3.dto.ShortVodDto
import com.talnemex.v3.interactors.list.GetChunkInteractor
import com.talnemex.v3.items.ItemsChunk
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.params.CollectionItemsParams
import rx.Single

/**
 * A page of a collection's items: channels by their logo, movies and series by their poster.
 */
class GetCollectionItemsInteractor : GetChunkInteractor<CollectionItemsParams, Any> {
    override fun interact(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, Any>> =
        Api().getCollectionItems(params).map { chunk -> chunk.mapItems { toItem(it) } }

    /**
     * Only a type of exactly "channel" gives a channel item; any other type, null included, gives
     * a movie poster item, which is why the items are typed Any.
     */
    private fun toItem(dto: ShortVodDto): Any =
        if (dto.type == "channel") ShortChannelItem.fromDto(dto) else ShortMoviePosterItem.fromDto(dto)
}
