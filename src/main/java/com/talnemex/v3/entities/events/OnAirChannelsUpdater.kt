/*
 * Looks up in one request what each on-air channel in a list, at the top or one segment deep, airs
 * now, and maps every channel id to it.
 */
package com.talnemex.v3.entities.events

import com.talnemex.api.Api
import com.talnemex.utils.DateFormatHelper
import com.talnemex.v3.items.EpgInfo
import com.talnemex.v3.items.Image
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.items.ShortEventItem
import rx.Observable

/**
 * What the on-air channels among the items air now. A channel with no current event is
 * Unavailable.
 */
object OnAirChannelsUpdater {
    fun <T> observeCurrentEventsLoading(items: List<T>): Observable<Map<String, EpgInfo>> {
        // Only one level of segments is opened, and duplicates are dropped so each channel is
        // asked for once.
        val ids = items.flatMap { if (it is SegmentItem) it.items else listOf(it) }
            .filterIsInstance<OnAirChannelItem>().map { it.id }.distinct()
        // With no channels there is no request, just an empty map at once.
        if (ids.isEmpty()) return Observable.just(emptyMap())
        return Api().getCurrentEvents(ids, 0, ids.size)
            .map { response ->
                val events = response.data.associateBy { it.channelId }
                // Every asked id gets an entry, and one the response lacks maps to Unavailable:
                // ids [a, b] with an event only for a give {a: Loaded, b: Unavailable}.
                ids.associateWith { id ->
                    events[id]?.let {
                        EpgInfo.Loaded(ShortEventItem(it.id, it.name, DateFormatHelper.parseDateString(it.startAt),
                            DateFormatHelper.parseDateString(it.endAt), it.channelName, Image.preview(it.images)))
                    } ?: EpgInfo.Unavailable
                }
            }
    }
}
