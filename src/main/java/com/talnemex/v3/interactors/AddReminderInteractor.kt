package com.talnemex.v3.interactors

import com.talnemex.api.Api
import com.talnemex.cache.LocalRemindersCache
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.EventReminders
import com.talnemex.v3.items.EventItem
import com.talnemex.v3.items.ProgramEventInfoItem
import rx.Single

/**
 * Puts a reminder of the event in the device calendar; the reminder's id, null when the calendar
 * is not allowed.
 */
class AddReminderInteractor : SingleInteractor<Long?, ProgramEventInfoItem> {
    override fun interact(params: ProgramEventInfoItem): Single<Long?> =
        Api().getEvent(params.id).toSingle()
            .flatMap { LocalRemindersCache.addReminderAsync(EventItem(null, it.data, false)) }
            .doOnSuccess { EventReminders.notifyChanged() }
}
