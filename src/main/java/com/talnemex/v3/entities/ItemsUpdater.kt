/*
 * Adds live state to lists or single items: favorite flags for channels and movies, the current
 * on-air event of each channel, reminder flags on program events, and a stream URL for one
 * channel. Each call builds five observables and joins them with combineLatest. Every emission
 * from any source maps the original items through fillItem. fillItem copies the known item types
 * and recurses into the container types. Favorite tracking can be turned off at construction, and
 * a missing source is replaced by an observable that emits once.
 */
package com.talnemex.v3.entities

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.v3.entities.events.OnAirChannelsUpdater
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.EpgInfo
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MatchesSegmentItem
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortEventInChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import java.util.Date
import rx.Observable
import rx.functions.Func5

class ItemsUpdater(
    private val updateFavorites: Boolean = true,
    private val observeStreamUrl: Observable<out Pair<String, String?>>? = null
) {
    /**
     * Supplies the clock reading that fillItem passes to copyWithValidType for program events.
     */
    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    /**
     * Paired with the two channel item classes whose favorite flag fillItem sets from the ids this
     * cache emits.
     */
    private val channelsFavoritesCache = FavoritesCache(
        ChannelsFavoritesManager, setOf(ShortChannelItem::class, OnAirChannelItem::class)
    )

    private val moviesFavoritesCache = FavoritesCache(
        MoviesFavoritesManager, setOf(ShortMoviePreviewItem::class, ShortMoviePosterItem::class)
    )

    /**
     * Emits a newly filled copy of the whole list each time any source emits, but only after all
     * five have emitted at least once. Each emission refills the original list, never an earlier
     * result.
     */
    fun <T> updateItems(items: List<T>): Observable<List<T>> {
        val observeFavoriteChannels =
            observeFavoritesIfNeeded(channelsFavoritesCache, items)
        val observeFavoriteContent =
            observeFavoritesIfNeeded(moviesFavoritesCache, items)
        val observeEventsLoading = OnAirChannelsUpdater.observeCurrentEventsLoading(items)
        val observeEventsWithReminders = observeEventsIdsWithReminders(items)
        // With no stream source, a single null still lets combineLatest emit, and no
        // OnAirChannelItem gets a URL.
        val observeStreamUrl = observeStreamUrl ?: Observable.just(null)

        return Observable.combineLatest(
            observeFavoriteChannels,
            observeFavoriteContent,
            observeEventsLoading,
            observeEventsWithReminders,
            observeStreamUrl
        ) { favoritesChannels, favoritesMovies, eventsLoading, eventsWithReminders, streamUrl ->
            items.map {
                fillItem(it, favoritesChannels, favoritesMovies, eventsLoading, eventsWithReminders, streamUrl)
            }
        }
    }

    /**
     * Runs the same pipeline as updateItems for one item, which is wrapped in a one-element list
     * so the sources know what to observe; it emits the filled item itself.
     */
    fun <T> updateItem(item: T): Observable<T> {
        val items = listOf(item)
        val observeFavoriteChannels =
            observeFavoritesIfNeeded(channelsFavoritesCache, items)
        val observeFavoriteContent =
            observeFavoritesIfNeeded(moviesFavoritesCache, items)
        val observeEventsLoading = OnAirChannelsUpdater.observeCurrentEventsLoading(items)
        val observeEventsWithReminders = observeEventsIdsWithReminders(items)
        val observeStreamUrl = observeStreamUrl ?: Observable.just(null)

        return Observable.combineLatest(
            observeFavoriteChannels,
            observeFavoriteContent,
            observeEventsLoading,
            observeEventsWithReminders,
            observeStreamUrl
        ) { favoritesChannels, favoritesMovies, eventsLoading, eventsWithReminders, streamUrl ->
            fillItem(item, favoritesChannels, favoritesMovies, eventsLoading, eventsWithReminders, streamUrl)
        }
    }

    /**
     * Gathers event infos from the items and asks the reminder hook for the ids that have
     * reminders. With no hook, or a null result from it, the method emits an empty set, so every
     * reminder flag becomes false.
     */
    private fun <T> observeEventsIdsWithReminders(items: List<T>): Observable<Set<String>> {
        val observeReminders = ItemsUpdaterSettings.observeEventsReminders
        return if (observeReminders != null) {
            // Flattening goes only one level, into the direct children of a SegmentItem.
            val flattenItems = items.flatMap { if (it is SegmentItem) it.items else listOf(it) }
            val eventInfos = flattenItems.mapNotNull {
                when (it) {
                    is ProgramEventItem -> it.info
                    is ProgramEventInfoItem -> it
                    is MatchInfoItem -> it.event
                    else -> null
                }
            }
            observeReminders(eventInfos) ?: Observable.just(emptySet<String>())
        } else {
            Observable.just(emptySet<String>())
        }
    }

    /**
     * When updateFavorites is false, the single empty set makes fillItem write false into every
     * favorite flag rather than keep the item's old value.
     */
    private fun <T> observeFavoritesIfNeeded(
        cache: FavoritesCache,
        items: List<T>
    ): Observable<Set<String>> {
        return if (updateFavorites) {
            cache.observeFavorites(items)
        } else {
            Observable.just(emptySet())
        }
    }

    /**
     * Returns a copy of item filled from one combined snapshot. Any type that is not listed passes
     * through unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> fillItem(
        item: T, favoriteChannels: Set<String>, favoriteMovies: Set<String>,
        currentEvents: Map<String, EpgInfo>,
        eventsWithRemindersIds: Set<String>,
        streamUrl: Pair<String, String?>?
    ): T {
        // Read on every call, including each recursive call for a container's children.
        val currentTime = ntp.currentTimeMillis
        // Built only when an event branch needs it.
        val currentDate by lazy { Date(currentTime) }
        return (when (item) {
            is ShortChannelItem -> item.copy(isFavorite = favoriteChannels.contains(item.id))
            is OnAirChannelItem -> {
                // Only a Loaded entry gives an event. An Unavailable entry gives no event and sets
                // the unavailable flag. A missing id gives neither; for example, currentEvents =
                // {"5": Unavailable} makes item "5" unavailable, while item "6" is not.
                val event = (currentEvents[item.id] as? EpgInfo.Loaded)?.event
                // The stream url is attached only to the channel it belongs to
                item.copy(
                    item.channel.copy(isFavorite = favoriteChannels.contains(item.id)),
                    event?.let { ShortEventInChannelItem(it.id, it.name, it.startAt, it.endAt) },
                    currentEvents[item.id] == EpgInfo.Unavailable,
                    streamUrl?.takeIf { it.first == item.id }?.second
                )
            }
            is ProgramEventItem -> item.copyWithValidType(currentDate, eventsWithRemindersIds.contains(item.id))
            is ProgramEventInfoItem -> item.copyWithValidType(currentDate, eventsWithRemindersIds.contains(item.id))
            is MatchInfoItem -> item.copy(event = item.event?.copyWithValidType(currentDate, eventsWithRemindersIds.contains(item.event!!.id)))
            is ShortMoviePreviewItem -> item.copy(favorite = favoriteMovies.contains(item.id))
            is ShortMoviePosterItem -> item.copy(isFavorite = favoriteMovies.contains(item.id))
            is SearchResultSegmentItem -> item.copy(items = item.items.map { fillItem(it, favoriteChannels, favoriteMovies, currentEvents, eventsWithRemindersIds, streamUrl) })
            is ContentByProductSegment -> item.copy(items = item.items.map { fillItem(it, favoriteChannels, favoriteMovies, currentEvents, eventsWithRemindersIds, streamUrl) })
            is CollectionWithItems -> {
                // Container types are rebuilt with each child filled by the same rules,
                // recursively, using the same snapshot values.
                item.copy(items = item.items.map { fillItem(it, favoriteChannels, favoriteMovies, currentEvents, eventsWithRemindersIds, streamUrl) })
            }
            is MatchesSegmentItem -> item.copy(items = item.items.map { fillItem(it, favoriteChannels, favoriteMovies, currentEvents, eventsWithRemindersIds, streamUrl) })
            else -> item
        } as T)
    }
}
