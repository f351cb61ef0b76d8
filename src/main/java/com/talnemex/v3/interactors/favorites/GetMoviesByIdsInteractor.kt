/*
 * Fetches a page of movies by their ids from the short VOD endpoint, asking for the movies type.
 * Each result is mapped to a ShortMoviePosterItem, and the ids params are passed through as given.
 */
package com.talnemex.v3.interactors.favorites

import com.talnemex.api.Api
import com.talnemex.v3.interactors.list.GetChunkInteractor
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.ItemsChunk
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.params.PaginatedByIdsParams
import rx.Single

class GetMoviesByIdsInteractor : GetChunkInteractor<PaginatedByIdsParams, ShortMoviePosterItem> {
    override fun interact(params: PaginatedByIdsParams): Single<ItemsChunk<PaginatedByIdsParams, ShortMoviePosterItem>> =
        Api().getShortVodsByIds(ContentType.MOVIES.apiType, params).map { chunk -> chunk.mapItems { ShortMoviePosterItem.fromDto(it) } }
}
