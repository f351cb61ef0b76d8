package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/**
 * A channel with what it airs now and, once loaded, its stream.
 */
data class OnAirChannelItem(
    val channel: ShortChannelItem,
    val event: ShortEventInChannelItem?,
    val unavailable: Boolean,
    val streamUrl: String?
) : WithId {
    override val id get() = channel.id
}
