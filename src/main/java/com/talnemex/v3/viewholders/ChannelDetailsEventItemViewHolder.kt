/*
 * Draws one program guide row: a start time and a name, both styled by the event type. The minimum
 * width of the time column is chosen once from the device's 12- or 24-hour setting, so the titles
 * line up. bind works out one typeface and one color from the type and applies them to both views,
 * then sets the icon next to the title.
 */
package com.talnemex.v3.viewholders

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView

import com.talnemex.difflist.TypedViewHolder
import com.talnemex.utils.setDrawablesResWithColor
import com.talnemex.smartphone.R
import com.talnemex.utils.ModelUtils
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventItem

class ChannelDetailsEventItemViewHolder(itemView: View, onItemClick: (ProgramEventItem) -> Unit)
    : TypedViewHolder<ProgramEventItem>(itemView, onItemClick) {

    private val time: TextView = itemView.findViewById(R.id.time)!!
    private val title: TextView = itemView.findViewById(R.id.title)!!

    init {
        time.minWidth = ModelUtils.dimenPixelSize(if (DateFormat.is24HourFormat(time.context)) {
            R.dimen.epg_time_min_width_24hr
        } else {
            R.dimen.epg_time_min_width_12hr
        })
    }

    override fun bind(item: ProgramEventItem) {
        val typeface = if (item.type == EventType.CURRENT) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // Current events use the accent color, past and catch-up events the disabled color, and
        // all others the title color.
        val color = ContextCompat.getColor(time.context, when (item.type) {
            EventType.CURRENT -> R.color.default_accent_text_color
            EventType.PAST, EventType.CATCHUP -> R.color.disabled_text_color
            else -> R.color.title_color
        })

        time.run {
            setTypeface(typeface)
            text = DateFormat.getTimeFormat(context).format(item.startAt)
            setTextColor(color)
        }
        title.run {
            setTypeface(typeface)
            setTextColor(color)
            text = item.name

            // Only catch-up events and future events with a reminder get an icon here; other types
            // pass null. The tint is always the primary text color, whatever the row color is.
            setDrawablesResWithColor(null, when (item.type) {
                EventType.CATCHUP -> R.drawable.ic_catchup
                EventType.FUTURE_WITH_REMINDER -> R.drawable.ic_reminder_off
                else -> null
            }, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.primary_text_color)))
        }
    }
}
