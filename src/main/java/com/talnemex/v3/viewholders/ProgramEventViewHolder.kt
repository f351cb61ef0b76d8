/*
 * Binds a schedule entry: the start time in the device's time format with no day, the name, and
 * the reminder button. The row itself has no click handler. Only the button reacts, handing the
 * bound item to the toggle callback.
 */
package com.talnemex.v3.viewholders

import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.utils.setVisible
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventInfoItem

/**
 * A programme: its start time, its name, and for a coming one the reminder toggle.
 */
class ProgramEventViewHolder(itemView: View, onToggleReminder: (ProgramEventInfoItem) -> Unit) :
    TypedViewHolder<ProgramEventInfoItem>(itemView) {
    private val time: TextView = itemView.findViewById(R.id.time)!!
    private val name: TextView = itemView.findViewById(R.id.name)!!
    private val reminder: Button = itemView.findViewById(R.id.reminder)!!

    init {
        reminder.setOnClickListener { item?.let(onToggleReminder) }
    }

    override fun bind(item: ProgramEventInfoItem) {
        time.text = DateFormat.getTimeFormat(context).format(item.startAt)
        name.text = item.name
        // Both future types show the button. The label then tells whether a tap adds the reminder
        // or removes it.
        reminder.setVisible(item.type == EventType.FUTURE || item.type == EventType.FUTURE_WITH_REMINDER)
        reminder.setText(if (item.type == EventType.FUTURE_WITH_REMINDER) R.string.reminder_remove else R.string.reminder_add)
    }
}
