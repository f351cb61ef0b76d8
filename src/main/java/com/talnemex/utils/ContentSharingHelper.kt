/*
 * Builds a plain-text share from a catch-up item's name, channel and full start date, and opens
 * the system chooser over the last started activity.
 */
package com.talnemex.utils

import android.content.Intent
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.items.EventDetailsItem

/**
 * Shares content as text through the system's chooser, from the activity on screen.
 */
object ContentSharingHelper {
    fun shareCatchUp(item: EventDetailsItem) {
        // When no activity is at hand, nothing is shared.
        val activity = LastStartedActivityLink.getActivity() ?: return
        // listOfNotNull drops null parts: with no start date, the text is just the name and the
        // channel, joined by ", ".
        val text = listOfNotNull(item.name, item.channelName, item.event.startDate?.let { UiDateHelper.getFullDateWithFullDayOfWeek(it) })
            .joinToString(", ")
        activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
    }
}
