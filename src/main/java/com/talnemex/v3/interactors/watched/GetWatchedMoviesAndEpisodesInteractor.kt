/*
 * Builds one page of continue-watching entries for an authorized user. It fetches the progress
 * chunk and splits its entries by resource type. It then loads short movie and episode data for
 * those ids in parallel and pairs each entry with its details, percents and parsed update date.
 * Without authorization it returns an empty chunk and makes no request.
 */
package com.talnemex.v3.interactors.watched

import com.talnemex.api.Api
import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.utils.DateFormatHelper
import com.talnemex.v3.dto.EpisodeDto
import com.talnemex.v3.dto.ShortVodDto
import com.talnemex.v3.dto.WatchProgressDto
import com.talnemex.v3.interactors.list.GetChunkInteractor
import com.talnemex.v3.items.ItemsChunk
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.ShortWatchedEpisodeItem
import com.talnemex.v3.items.ShortWatchedMovieItem
import com.talnemex.v3.items.params.PaginationParams
import rx.Single

class GetWatchedMoviesAndEpisodesInteractor : GetChunkInteractor<PaginationParams, Any> {

    private val api = Api()

    override fun interact(params: PaginationParams): Single<ItemsChunk<PaginationParams, Any>> =
        if (TokenAuthenticator.getInstance().isUserAuthorized) {
            ApiUser().getContinueWatchigShort(params)
                .flatMap { chunk ->
                    val movies = chunk.items.filter { it.resource.type == "movie" }
                    // Only the types "movie" and "episode" get a lookup; entries of any other type
                    // find nothing in the map later, so they are dropped.
                    val movieIds = movies.map { it.resource.id }
                    val episodes = chunk.items.filter { it.resource.type == "episode" }
                    val episodeIds = episodes.map { it.resource.id }
                    // Both lookups run together and are merged into one map keyed by id. If a
                    // movie and an episode share an id, the episode wins because its map is added
                    // second. A failure in either lookup fails the whole page.
                    Single.zip(
                        api.getAllShortMoviesByIds(movieIds),
                        api.getAllShortEpisodesByIds(episodeIds)
                    ) { shortVods, episodeDtos ->
                        shortVods.map { it.id to it }.toMap() + episodeDtos.map { it.id to it }
                            .toMap()
                    }
                        .map { itemsMap ->
                            chunk.mapItems { watchProgress ->
                                when (val item = itemsMap[watchProgress.resource.id]) {
                                    is ShortVodDto -> ShortWatchedMovieItem(
                                        ShortMoviePreviewItem.fromDto(item),
                                        watchProgress.percents,
                                        DateFormatHelper.parseDateString(watchProgress.updatedAt)
                                    )
                                    is EpisodeDto -> ShortWatchedEpisodeItem(
                                        ShortEpisodeItem.fromDto(item),
                                        watchProgress.percents,
                                        DateFormatHelper.parseDateString(watchProgress.updatedAt)
                                    )
                                    else -> null
                                }
                            }
                        }

                }
        } else {
            // The chunk has no next-page params, so paging stops here.
            Single.just(ItemsChunk(emptyList()))
        }
}
