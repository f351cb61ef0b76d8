package com.talnemex.analytics

import com.talnemex.utils.LogTv
import com.talnemex.v3.items.PlayableContent

/**
 * Stand-in for the app's analytics manager (its analytics server is not rebuilt): logs the events.
 */
object AnalyticsManager {
    fun eventPlay(content: PlayableContent?) {
        LogTv.d(this, "eventPlay", content?.type, content?.id)
    }

    fun closePlayerInMinimizableLayout() {
        LogTv.d(this, "closePlayerInMinimizableLayout")
    }
}
