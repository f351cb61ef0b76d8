/*
 * Lists the featured products by registering two item types on the list view, each bound by the
 * same view holder, and both open the product through one router.
 */
package com.talnemex.v3.fragment

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.items.FeaturedProductCompactItem
import com.talnemex.v3.items.FeaturedProductFullItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FeaturedProductsPagePresenter
import com.talnemex.v3.view.ItemsListView
import com.talnemex.v3.viewholders.FeaturedProductViewHolder

/**
 * The page of featured products: a card with a banner for a product that has one, a row for the
 * others.
 */
class FeaturedProductsPageFragment : PageMvpFragment<FeaturedProductsPagePresenter, ItemsListView>() {
    override fun getLayoutRes() = R.layout.fragment_simple_list

    override fun createMvpView(view: View): ItemsListView {
        // One router serves the list view and both click handlers, so it is made once here.
        val router = RouterImpl(activity!!)
        return ItemsListView(
            recyclerView = view.findViewById(R.id.grid)!!,
            loadingIndicator = view.findViewById(R.id.loadingIndicator)!!,
            offlineLabel = view.findViewById(R.id.offlineLabel)!!,
            router = router
        ) {
            // Each item class is tied to its own layout, and a tap on either kind opens the
            // featured product.
            register<FeaturedProductFullItem>(R.layout.item_featured_product_full, true) {
                FeaturedProductViewHolder(it) { item -> router.showFeaturedProduct(item) }
            }
            register<FeaturedProductCompactItem>(R.layout.item_featured_product_compact, true) {
                FeaturedProductViewHolder(it) { item -> router.showFeaturedProduct(item) }
            }
        }
    }

    override fun createMvpPresenter() = FeaturedProductsPagePresenter()
}
