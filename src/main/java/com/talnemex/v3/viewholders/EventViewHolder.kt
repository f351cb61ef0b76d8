/*
 * Binds a ShortEventItem into a list row. The row shows the preview image, the channel name, one
 * text line with the formatted start time followed by the event name, and a timeline bar that
 * spans from the start to the end of the event.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortEventItem
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.TimelineProgressBar
import java.text.DateFormat

class EventViewHolder(itemView: View, onItemClick: (ShortEventItem) -> Unit) : TypedViewHolder<ShortEventItem>(itemView, onItemClick) {
    /**
     * Each findViewById result is asserted non-null, so a layout without any of these ids throws
     * while the holder is being built.
     */
    private val preview: BaseImageView = itemView.findViewById(R.id.preview)!!
    private val progress: TimelineProgressBar = itemView.findViewById(R.id.progress)!!
    private val eventNameAndTime: TextView = itemView.findViewById(R.id.eventNameAndTime)!!
    private val channelName: TextView = itemView.findViewById(R.id.channelName)!!

    /**
     * The platform time format follows the device's 12/24-hour setting, so the same start time can
     * render as "9:30 PM" or "21:30".
     */
    private val dateFormat: DateFormat = android.text.format.DateFormat.getTimeFormat(context)
    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    override fun bind(item: ShortEventItem) {
        preview.setImageEntity(item.preview)
        channelName.text = item.channelName

        // Only startAt is formatted here. The single trailing space separates the time from the
        // name, as in "21:30 News".
        val startAndStopTime = dateFormat.format(item.startAt) + " "
        eventNameAndTime.text = startAndStopTime + item.name

        // The timeline gets epoch milliseconds for both ends of the event.
        progress.showTimeline(item.startAt.time, item.endAt.time)
    }
}
