/*
 * Fetches a page of channels by their ids from the short VOD endpoint, asking for the channels
 * type. Each result is mapped to a ShortChannelItem, and the ids params are passed through as
 * given.
 */
package com.talnemex.v3.interactors.favorites

import com.talnemex.api.Api
import com.talnemex.v3.interactors.list.GetChunkInteractor
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.ItemsChunk
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.params.PaginatedByIdsParams
import rx.Single

class GetChannelsByIdsInteractor : GetChunkInteractor<PaginatedByIdsParams, ShortChannelItem> {
    override fun interact(params: PaginatedByIdsParams): Single<ItemsChunk<PaginatedByIdsParams, ShortChannelItem>> =
        Api().getShortVodsByIds(ContentType.CHANNELS.apiType, params).map { chunk -> chunk.mapItems { ShortChannelItem.fromDto(it) } }
}
