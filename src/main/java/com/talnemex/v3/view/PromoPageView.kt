/*
 * Shows a promo page by handing the list, the loading indicator, the offline label and the router
 * to an ItemsListView that renders banner lists. Banner scroll positions are reported back to the
 * presenter.
 */
package com.talnemex.v3.view

import android.support.v7.widget.RecyclerView
import android.view.View

import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.PromoPage
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.BannersListViewHolder

class PromoPageView(
        private val list: RecyclerView,
        private val loadingIndicator: View,
        private val offlineLabel: View,
        internal val router: Router) : MvpView<PromoPage.Presenter>(), PromoPage.View {

    override val itemsListView = ItemsListView(
            recyclerView = list,
            loadingIndicator = loadingIndicator,
            offlineLabel = offlineLabel,
            router = router) {
        register<BannersList>(R.layout.item_banners_list, true) {
            // If no presenter is attached, the scroll position is dropped.
            BannersListViewHolder(it, router) { position ->
                presenter?.onBannersScrolledTo(position)
            }
        }
    }
}
