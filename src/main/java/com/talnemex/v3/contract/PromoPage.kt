/*
 * Promo page contract: the view wraps an items list and the presenter receives banner scroll
 * positions.
 */
package com.talnemex.v3.contract

object PromoPage {
    interface View {
        val itemsListView: ItemsList.View
    }

    interface Presenter {
        fun onBannersScrolledTo(position: Int)
    }
}
