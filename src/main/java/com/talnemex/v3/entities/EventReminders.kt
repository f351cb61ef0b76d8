/*
 * Turns EPG events into ProgramEventInfoItem values whose type is set from the current time and
 * whether a stored reminder exists. observeTypes reads the reminders cache once on subscription
 * and again each time notifyChanged is called, so code that adds or deletes a reminder must call
 * notifyChanged for observers to update. The state is process-wide.
 */
package com.talnemex.v3.entities

import com.talnemex.cache.LocalRemindersCache
import com.talnemex.data.epgapi.EventData
import com.talnemex.v3.items.EventItem
import com.talnemex.v3.items.Image
import com.talnemex.v3.items.ProgramEventInfoItem
import rx.Observable
import rx.subjects.PublishSubject
import java.util.Date

/**
 * Calendar reminders of programme events: the events with the types their reminders give them,
 * again after each reminder added or deleted.
 */
object EventReminders {
    /**
     * PublishSubject keeps no last value, so observeTypes adds startWith to get a first read.
     */
    private val changes = PublishSubject.create<Unit>()

    fun notifyChanged() = changes.onNext(Unit)

    fun observeTypes(events: List<EventData>): Observable<List<ProgramEventInfoItem>> =
        changes.startWith(Unit).switchMap {
            // The events are wrapped as EventItem only to look up reminders; the result is rebuilt
            // from the raw data.
            val items = events.map { EventItem(null, it, false) }
            // Inside switchMap, a cache read still running is dropped when a newer change arrives,
            // so only the latest reminders are emitted.
            LocalRemindersCache.getRemindersAsync(items).toObservable().map { reminders ->
                val now = Date()
                items.map { toInfo(it.data!!).copyWithValidType(now, reminders.containsKey(it)) }
            }
        }

    fun toInfo(event: EventData) = ProgramEventInfoItem(
        id = event.id,
        name = event.name,
        channelId = event.channelId,
        channelName = event.channelName,
        startAt = event.startDate,
        endAt = event.endDate,
        preview = Image.preview(event.images)
    )
}
