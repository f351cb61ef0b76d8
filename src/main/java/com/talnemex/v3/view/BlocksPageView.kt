/*
 * Feeds a blocks page state to an ItemsListView that, beside its default types, shows vote offers,
 * banner lists and program events. Vote clicks and reminder toggles go to the presenter. Each
 * state becomes one flat item list.
 */
package com.talnemex.v3.view

import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.contracts.BlocksPage
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.VoteOfferState
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.BannersListViewHolder
import com.talnemex.v3.viewholders.ProgramEventViewHolder
import com.talnemex.v3.viewholders.VoteOfferViewHolder

/**
 * The blocks in one list, under the vote offer when there is one.
 */
class BlocksPageView(
    list: RecyclerView,
    loadingIndicator: View,
    offlineLabel: View,
    override val router: Router
) : MvpView<BlocksPage.Presenter>(), BlocksPage.View {
    /**
     * The presenter is looked up through a safe call when a click happens, not when the holder is
     * made.
     */
    private val itemsListView = ItemsListView(list, loadingIndicator, offlineLabel, router) {
        register<VoteOfferState>(R.layout.item_vote_offer, true) {
            VoteOfferViewHolder(it, { state -> presenter?.onPositiveVoteClick(state) }, { state -> presenter?.onNegativeVoteClick(state) })
        }
        register<BannersList>(R.layout.item_banners_list, true) { BannersListViewHolder(it, router) {} }
        register<ProgramEventInfoItem>(R.layout.item_program_event, true) {
            ProgramEventViewHolder(it) { event -> presenter?.toggleReminder(event) }
        }
    }

    override fun renderState(state: MayOfflineState<BlocksPage.State?>) {
        val page = state.state
        // A null page means the page is still loading: the item list is empty and isLoading is
        // set, so ItemsListView shows its loading indicator. For example, a vote offer and three
        // blocks give four items, with the offer first.
        itemsListView.showState(ItemsList.State(
            items = listOfNotNull<Any>(page?.voteOffer) + page?.items.orEmpty(),
            isLoading = page == null,
            isOffline = state.isOffline
        ))
    }
}
