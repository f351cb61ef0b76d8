/*
 * Holds an event's details and its program's other events for a list with three sections: header,
 * events and footer. Only the first two program events are shown until the list is expanded. The
 * remaining events are kept aside and are appended on expand or removed on collapse. If the list
 * is expanded when a new list of events arrives, it stays expanded. A share button, if one is
 * given, shares the current details item.
 */
package com.talnemex.v3.view

import android.databinding.ObservableArrayList
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.utils.ContentSharingHelper
import com.talnemex.utils.RangeRemoveObservableCollection
import com.talnemex.v3.contract.EventDetails
import com.talnemex.v3.items.EventDetailsItem
import com.talnemex.v3.items.EventItem
import com.talnemex.v3.view.items.EventDetailsItemView
import com.talnemex.v3.view.items.EventItemView
import com.talnemex.viewmodel.SectionedList

class EventDetailsView @JvmOverloads constructor(viewContext: ViewContext, shareButton: View? = null) : ObservableView<EventDetails.Presenter>(viewContext), EventDetails.View {
    val details = ObservableField<EventDetailsItemView?>()
    val isProgramExpanded = ObservableBoolean()
    val isProgramExpandable = ObservableBoolean()
    val programEvents: ObservableArrayList<EventItemView> = RangeRemoveObservableCollection<EventItemView>()
    private var eventsToExpand: List<EventItemView>? = null

    companion object {
        /**
         * Number of program events shown while collapsed, and also the index where the expandable
         * tail begins.
         */
        private var COLLAPSED_EVENTS_COUNT = 2
    }

    val sections = SectionedList.Builder()
            .addSection(this, R.layout.item_event_header_v3)
            .addSection(programEvents as RangeRemoveObservableCollection<EventItemView>, R.layout.page_event_event_item_v3)
            .addSection(this, R.layout.item_event_footer_v3)
            .build()

    init {
        shareButton?.setOnClickListener { share() }
    }

    override fun showEvent(item: EventDetailsItem) {
        details.set(EventDetailsItemView(item))
    }

    override fun showOtherProgramEvents(items: List<EventItem>) {
        val itemViews = items.map { EventItemView(it) }
        isProgramExpandable.set(itemViews.size > COLLAPSED_EVENTS_COUNT)
        // With two or fewer events there is nothing to expand, so the expanded flag is reset.
        if (!isProgramExpandable.get()) {
            isProgramExpanded.set(false)
        }
        programEvents.clear()
        if (itemViews.isNotEmpty()) {
            val firstEvents = itemViews.subList(0, Math.min(COLLAPSED_EVENTS_COUNT, itemViews.size))
            programEvents.addAll(firstEvents)
        }
        // For example, with five events, two are shown and the last three are kept for expanding;
        // if the list was already expanded, those three are added at once.
        eventsToExpand = if (itemViews.size > COLLAPSED_EVENTS_COUNT) itemViews.subList(COLLAPSED_EVENTS_COUNT, itemViews.size) else null
        eventsToExpand?.takeIf { it.isNotEmpty() && isProgramExpanded.get() }?.also {
            programEvents.addAll(it)
        }
    }

    private fun share() {
        details.get()?.item?.let { ContentSharingHelper.shareCatchUp(it) }
    }

    fun expandPrograms() {
        if (!isProgramExpanded.get()) {
            // Does nothing when there are no extra events, so the flag stays false.
            eventsToExpand?.let {
                isProgramExpanded.set(true)
                programEvents.addAll(it)
            }
        }
    }

    fun collapsePrograms() {
        // Removes only the appended tail; for example, five shown events drop back to those at
        // indices 0 and 1.
        if (isProgramExpanded.get() && programEvents.size > COLLAPSED_EVENTS_COUNT && programEvents is RangeRemoveObservableCollection<EventItemView>) {
            isProgramExpanded.set(false)
            programEvents.removeRange(COLLAPSED_EVENTS_COUNT, programEvents.size)
        }
    }
}
