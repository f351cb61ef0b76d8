package com.talnemex.analytics

import com.talnemex.app.Analytics
import com.talnemex.v3.items.PlayableContent

/**
 * The player's events, sent as the app's analytics actions: a start of playback under the content's
 * kind ("channels", "movies", ...) with its id, and the minimised player's close.
 */
object AnalyticsManager {
    fun eventPlay(content: PlayableContent?) {
        content?.let { Analytics.sendAction(it.type.apiType, Analytics.ACTION_PLAYBACK_START, it.id, 0L) }
    }

    fun closePlayerInMinimizableLayout() {
        Analytics.sendAction(Analytics.CATEGORY_PLAYER, Analytics.ACTION_CLOSE, null, 0L)
    }
}
