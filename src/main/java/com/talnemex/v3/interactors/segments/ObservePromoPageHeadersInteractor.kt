/*
 * Builds the promo page header list from four live sources: favorite channels, favorite movies,
 * continue-watching items and banners. The favorites are fetched again whenever their id lists
 * change. Continue-watching is fetched once at start and again after each completed watch. Banners
 * come from the interactor passed in. combineLatest waits until all four sources have emitted,
 * then rebuilds the whole list on any later change.
 */
package com.talnemex.v3.interactors.segments

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.entities.utils.WatchCompleted
import com.talnemex.v3.interactors.favorites.GetChannelsByIdsInteractor
import com.talnemex.v3.interactors.favorites.GetMoviesByIdsInteractor
import com.talnemex.v3.interactors.watched.GetWatchedMoviesAndEpisodesInteractor
import com.talnemex.v3.items.ItemsChunk
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.items.params.PaginatedByIdsParams
import com.talnemex.v3.items.params.PaginationParams
import kotlin.collections.listOfNotNull
import rx.Observable
import rx.functions.Func4

class ObservePromoPageHeadersInteractor(observeBannersInteractor: ObservableInteractor<Any?, in NoParams>) :
    ObservableInteractor<List<Any>, NoParams> {

    /**
     * This unchecked cast drops the `in` projection so that interact can be called with a NoParams
     * argument.
     */
    private val observeBannersInteractor: ObservableInteractor<Any?, NoParams> = observeBannersInteractor as ObservableInteractor<Any?, NoParams>
    /**
     * These three fetchers are created here rather than passed in, so each instance of this class
     * has its own.
     */
    private val getMoviesByIds: GetMoviesByIdsInteractor = GetMoviesByIdsInteractor()
    private val getChannelsByIds: GetChannelsByIdsInteractor = GetChannelsByIdsInteractor()
    private val getContinueWatching: GetWatchedMoviesAndEpisodesInteractor = GetWatchedMoviesAndEpisodesInteractor()

    /**
     * The list order is fixed: banners first, then favorite channels, favorite movies and continue
     * watching. A null banners value and any segment with no items are left out, so the list can
     * be empty. switchMap discards results that belong to an outdated id list.
     */
    override fun interact(params: NoParams): Observable<List<Any>> =
        Observable.combineLatest(
            ChannelsFavoritesManager
                .observeFavoriteIds()
                .switchMap { ids -> getChannelsByIds.interact(PaginatedByIdsParams(ids)).toObservable() },
            MoviesFavoritesManager
                .observeFavoriteIds()
                .switchMap { ids -> getMoviesByIds.interact(PaginatedByIdsParams(ids)).toObservable() },
            WatchCompleted.observe().startWith(Any()).switchMap {
                // startWith triggers the first load right away instead of waiting for a completed
                // watch.
                getContinueWatching.interact(PaginationParams()).toObservable()
            },
            observeBannersInteractor.interact(NoParams()),
            Func4 { channelChunk, moviesChunk, continueChunk, banners: Any? ->
                // Empty segments are dropped from the headers list
                listOfNotNull(
                    banners,
                    ShortSegmentItem.favoriteChannels(channelChunk.items, hadMoreItems(channelChunk))
                        .let { segment -> if (segment.items.isEmpty()) null else segment },
                    ShortSegmentItem.favoriteMovies(moviesChunk.items, hadMoreItems(moviesChunk))
                        .let { segment -> if (segment.items.isEmpty()) null else segment },
                    ShortSegmentItem.continueWatching(continueChunk.items, hadMoreItems(continueChunk))
                        .let { segment -> if (segment.items.isEmpty()) null else segment }
                )
            }
        )

    /**
     * Uses the chunk's own check with a threshold of 10, and passes the result to each segment
     * factory as its more-items flag.
     */
    private fun hadMoreItems(chunk: ItemsChunk<*, *>) = chunk.hasNextChunkOrMoreItemsThan(10)
}
