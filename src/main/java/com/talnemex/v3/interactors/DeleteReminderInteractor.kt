/*
 * Loads the full event by the item's id and wraps it in an EventItem. It then asks the local
 * reminders cache to delete that event's reminder. On success it notifies EventReminders, so
 * streams built on observeTypes re-emit.
 */
package com.talnemex.v3.interactors

import com.talnemex.api.Api
import com.talnemex.cache.LocalRemindersCache
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.EventReminders
import com.talnemex.v3.items.EventItem
import com.talnemex.v3.items.ProgramEventInfoItem
import rx.Single

/**
 * Takes the event's reminder out of the device calendar; whether there was one.
 */
class DeleteReminderInteractor : SingleInteractor<Boolean, ProgramEventInfoItem> {
    /**
     * If either the event load or the delete fails, the error reaches the subscriber and no change
     * notification is sent.
     */
    override fun interact(params: ProgramEventInfoItem): Single<Boolean> =
        Api().getEvent(params.id).toSingle()
            .flatMap { LocalRemindersCache.deleteReminderAsync(EventItem(null, it.data, false)) }
            .doOnSuccess { EventReminders.notifyChanged() }
}
