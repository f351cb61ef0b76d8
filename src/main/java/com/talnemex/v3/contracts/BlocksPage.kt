package com.talnemex.v3.contracts

import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.VoteOfferState
import com.talnemex.v3.navigation.Router

/**
 * A page made of blocks, in the page's order, with the offer to rate the app over them.
 */
object BlocksPage {
    /**
     * @param voteOffer the step of the vote offer shown, null for none
     */
    data class State(val items: List<Any>, val voteOffer: VoteOfferState?)

    interface View {
        val router: Router

        /**
         * The state is null until the page first loaded.
         */
        fun renderState(state: MayOfflineState<State?>)
    }

    interface Presenter {
        fun onPositiveVoteClick(state: VoteOfferState)
        fun onNegativeVoteClick(state: VoteOfferState)
        fun toggleReminder(event: ProgramEventInfoItem)
    }
}
