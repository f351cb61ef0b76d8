package com.talnemex.utils

import com.talnemex.heartbeat.HeartbeatService
import com.talnemex.tv.states.IMediaPlayerEventsListener
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.StreamItem

object PlayerUtils {
    /**
     * The listeners a player of the stream gets: its heartbeat, when the stream has a valid one.
     * The content would name the player analytics' subject; PlayerAnalyticsCreator stays out of the
     * build, so there are none (as in LocalPlayer.createAnalytics).
     */
    @Suppress("UNUSED_PARAMETER")
    fun createListeners(stream: StreamItem, content: PlayableContent): List<IMediaPlayerEventsListener> =
        listOfNotNull(stream.heartbeat?.let { HeartbeatService.createIfValid(it.url, it.intervalMs) })
}
