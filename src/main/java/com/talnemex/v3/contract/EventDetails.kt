/*
 * Event details contract: the event and the programme's other events; the presenter declares
 * nothing.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.EventDetailsItem
import com.talnemex.v3.items.EventItem

object EventDetails {
    interface View {
        fun showEvent(item: EventDetailsItem)
        fun showOtherProgramEvents(items: List<EventItem>)
    }

    interface Presenter
}
