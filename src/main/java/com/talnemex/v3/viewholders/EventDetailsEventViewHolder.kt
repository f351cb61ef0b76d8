/*
 * Binds one airing to a row. The time line joins the day of month from the date helper with the
 * start time in the device's time format. The name goes in as given. The reminder button shows
 * only when the item reports a future airing. A row click hands over the whole item, while the
 * button hands over only its info part.
 */
package com.talnemex.v3.viewholders

import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.utils.setVisible
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramEventItem

/**
 * Another airing of the programme: its day and time, its name, and for a coming one the reminder
 * toggle. A click opens it.
 */
class EventDetailsEventViewHolder(
    itemView: View,
    onEventClick: (ProgramEventItem) -> Unit,
    onReminderClick: (ProgramEventInfoItem) -> Unit
) : TypedViewHolder<ProgramEventItem>(itemView, onEventClick) {
    private val time: TextView = itemView.findViewById(R.id.time)!!
    private val name: TextView = itemView.findViewById(R.id.name)!!
    private val reminder: Button = itemView.findViewById(R.id.reminder)!!

    init {
        // The listener is set once and reads the item bound at the moment of the tap, so a
        // recycled row acts on its current airing; with no item bound, a tap does nothing.
        reminder.setOnClickListener { item?.let { onReminderClick(it.info) } }
    }

    override fun bind(item: ProgramEventItem) {
        time.text = UiDateHelper.getDayOfMonth(item.startAt) + ", " + DateFormat.getTimeFormat(context).format(item.startAt)
        name.text = item.name
        reminder.setVisible(item.isFuture)
        reminder.setText(if (item.type == EventType.FUTURE_WITH_REMINDER) R.string.reminder_remove else R.string.reminder_add)
    }
}
