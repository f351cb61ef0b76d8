/*
 * Fills the header of an event details screen with the name, an optional subtitle, an aired or
 * on-air line, and an optional catch-up deadline. The aired line is built from the start day plus
 * start and end times. Every time is formatted with the device's 12/24-hour setting.
 */
package com.talnemex.v3.viewholders

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.utils.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.EventDetailsHeaderItem
import java.text.DateFormat

class EventDetailsHeaderViewHolder(itemView: View) : TypedViewHolder<EventDetailsHeaderItem>(itemView) {
    private val nameView: TextView = itemView.findViewById(R.id.name)!!
    private val availableSinceView: TextView = itemView.findViewById(R.id.availableSince)!!
    private val availableUntilView: TextView = itemView.findViewById(R.id.availableUntil)!!
    private val subtitleView: TextView = itemView.findViewById(R.id.subtitle)!!

    /**
     * This follows the system 12/24-hour preference and is read once, when the holder is created.
     */
    private val timeFormat: DateFormat = android.text.format.DateFormat.getTimeFormat(itemView.context)

    override fun bind(item: EventDetailsHeaderItem) {
        val event = item.event
        nameView.text = event.name
        subtitleView.setTextOrHide(event.subtitle)

        val date = UiDateHelper.getDayOfMonth(event.startAt)
        val startTime = timeFormat.format(event.startAt)
        val endTime = timeFormat.format(event.endAt)
        val availableUntil = event.info.availableUntil
        // With no deadline the view is hidden. A deadline later today shows only the time, such as
        // "18:30". Any other day adds the day of month in front, giving "<day>, 18:30".
        availableUntilView.setTextOrHide(availableUntil?.let {
            val timeOrDate = if (DateUtils.isToday(it.time)) {
                timeFormat.format(it)
            } else {
                UiDateHelper.getDayOfMonth(it) + ", " + timeFormat.format(it)
            }

            resources.getString(R.string.catchup_available_until, timeOrDate)
        })

        // Both strings receive the date, start time and end time as format arguments. The result
        // is never null, so this line is always shown.
        availableSinceView.setTextOrHide(
                resources.getString(
                        if (event.isFuture) {
                            R.string.future_event_on_air
                        } else {
                            R.string.catchup_aired_on
                        },
                        date,
                        startTime,
                        endTime
                )
        )
    }
}
