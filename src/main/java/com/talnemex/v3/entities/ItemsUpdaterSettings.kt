package com.talnemex.v3.entities

import com.talnemex.v3.items.ProgramEventInfoItem
import rx.Observable

/**
 * What the items updater asks of other parts: the ids of the events among these that have a
 * reminder (none while unset).
 */
object ItemsUpdaterSettings {
    var observeEventsReminders: ((List<ProgramEventInfoItem>) -> Observable<Set<String>>?)? = null
}
