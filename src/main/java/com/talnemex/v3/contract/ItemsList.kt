package com.talnemex.v3.contract

import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.ContentIdentity

/**
 * A list of items loaded page by page.
 */
object ItemsList {
    data class State(val items: List<Any>, val isLoading: Boolean, val isOffline: Boolean)

    interface View {
        fun showState(state: State)

        /**
         * A state whose observing stopped while offline shows as offline.
         */
        fun showState(state: MayOfflineState<State>) =
            showState(if (state.isOffline) state.state.copy(isLoading = false, isOffline = true) else state.state)
    }

    interface Presenter {
        fun onScrollNearToEnd()
        fun onItemReadyForPreview(content: ContentIdentity)
    }
}
