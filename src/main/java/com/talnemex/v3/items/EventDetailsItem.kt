package com.talnemex.v3.items

import com.talnemex.baselib.parcelables.IImage
import com.talnemex.data.ChannelData
import com.talnemex.data.epgapi.EventData

/**
 * An event with the channel that shows it (null when the channel could not be loaded).
 */
class EventDetailsItem(val event: EventData, val channel: ChannelData?) {
    val name: String? get() = event.name
    val description: String? get() = event.description
    val channelName: String? get() = channel?.name ?: event.channelName
    val preview: IImage get() = event.getImage("preview")
}
