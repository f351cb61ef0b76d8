/*
 * Builds one list chunk of everything a product gives access to by asking the backend for its
 * channels, movies and series and merging the three answers.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.Api
import com.talnemex.v3.interactors.list.GetChunkInteractor
import com.talnemex.v3.items.ItemsChunk
import com.talnemex.v3.items.NamedItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import rx.Single
import rx.functions.Func3

/**
 * What the product gives access to, in one chunk: its channels, then its movies and series.
 */
class GetContentByProductInteractor : GetChunkInteractor<NamedItem, Any> {
    /**
     * Single.zip emits only after all three requests succeed, and fails if any one fails. Channels
     * come first as channel items, then the movies followed by the series as poster items.
     */
    override fun interact(params: NamedItem): Single<ItemsChunk<NamedItem, Any>> = Single.zip(
        Api().getAllShortVodsByProduct("channels", params.id),
        Api().getAllShortVodsByProduct("movies", params.id),
        Api().getAllShortVodsByProduct("series", params.id),
        Func3 { channels, movies, series ->
            ItemsChunk<NamedItem, Any>(channels.map { ShortChannelItem.fromDto(it) } + (movies + series).map { ShortMoviePosterItem.fromDto(it) })
        }
    )
}
