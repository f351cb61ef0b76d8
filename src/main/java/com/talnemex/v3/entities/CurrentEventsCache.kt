/*
 * Caches the event airing now on each channel found in item lists, reloading stale or missing ones
 * from the API every minute. Results are read back through findCurrentEvent and
 * isScheduleUnavailable after each Unit emitted by observeEventsUpdates, and findChannelsIds
 * descends into SegmentItem children recursively.
 */
package com.talnemex.v3.entities

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.items.ShortEventInChannelItem
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import rx.Observable

object CurrentEventsCache {
    private val ntp = Ntp.getInstance(TvApplication.getInstance())
    /**
     * Channels the API returned no event for; nothing here removes them, so they are never
     * requested again.
     */
    private val channelsWithoutEvents: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    private val currentEventsMap = ConcurrentHashMap<String, ShortEventInChannelItem>()

    fun <T> observeEventsUpdates(items: List<T>): Observable<Unit> {
        val channelsIds = findChannelsIds(items).distinct()

        return if (channelsIds.isEmpty()) {
            Observable.just(Unit)
        } else {
            // Doing the check inside map makes it rerun on each repeat, so the set of channels to
            // load is recomputed every minute.
            return Observable.just(Any())
                    .map {
                        val now = System.currentTimeMillis()
                        val currentEvents = currentEventsMap.filter { now in it.value.let { event -> event.startAt.time..event.endAt.time } }
                        // Example: ids [a,b,c], b known to have no events, a with a current cached
                        // event, so only [c] is requested.
                        channelsIds - channelsWithoutEvents - currentEvents.keys
                    }
                    .filter { it.isNotEmpty() }
                    .flatMap { channelsToLoad ->
                        Api().getShortCurrentEvents(channelsToLoad.toList())
                                .toObservable()
                                .map {
                                    val now = System.currentTimeMillis()
                                    val loadedItems = it.map { it.channel.id }.toSet()
                                    val currentEvents =
                                            it.map { it.channel.id to ShortEventInChannelItem.fromDto(it) }
                                                    .toMap()
                                                    .filter { now in it.value.let { event -> event.startAt.time..event.endAt.time } }
                                    // Requested channels missing from the response, such as c when
                                    // the reply holds no entry for it, are marked as having no
                                    // schedule.
                                    channelsWithoutEvents.addAll(channelsToLoad - loadedItems)
                                    currentEventsMap.putAll(currentEvents)
                                }
                    }
                    .repeatWhen { it.delay(1, TimeUnit.MINUTES) }
                    .startWith(Unit)
        }
    }

    private fun findChannelsIds(items: List<*>): List<String> {
        return items.flatMap {
            when (it) {
                is OnAirChannelItem -> listOf(it.id)
                is SegmentItem -> findChannelsIds(it.items)
                else -> emptyList()
            }
        }
    }

    /**
     * Inclusive at both ends, and uses NTP-corrected time by default.
     */
    internal fun isCurrent(event: ShortEventInChannelItem, now: Long = ntp.currentTimeMillis) =
            now in event.startAt.time..event.endAt.time


    fun isScheduleUnavailable(channelId: String): Boolean {
        return channelsWithoutEvents.contains(channelId)
    }

    fun findCurrentEvent(channelId: String): ShortEventInChannelItem? =
            currentEventsMap[channelId]
}
