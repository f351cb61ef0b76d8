package com.talnemex.utils

import com.talnemex.heartbeat.HeartbeatService
import com.talnemex.tv.states.IMediaPlayerEventsListener
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.StreamItem

object PlayerUtils {
    /**
     * The listeners a player of the stream gets, as LocalPlayer gives its own: the player analytics
     * and the heartbeat, each when the stream has its settings.
     */
    @Suppress("UNUSED_PARAMETER")
    fun createListeners(stream: StreamItem, content: PlayableContent): List<IMediaPlayerEventsListener> =
        listOfNotNull(PlayerAnalyticsCreator.createPlayerEventsListener(stream),
            stream.heartbeat?.let { HeartbeatService.createIfValid(it.url, it.intervalMs) })
}
