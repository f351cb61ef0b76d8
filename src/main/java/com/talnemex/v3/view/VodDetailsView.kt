package com.talnemex.v3.view

import com.talnemex.data.TrailerData
import com.talnemex.v3.contract.VodDetails
import com.talnemex.v3.items.TrailerItem
import com.talnemex.v3.items.VodDetailsItem
import com.talnemex.v3.navigation.RouterImpl

/**
 * What the movie and series details screens share: the description, the trailers (a tap plays
 * one) and the products that give access to the content.
 */
abstract class VodDetailsView<P, T : VodDetailsItem<*>>(viewContext: ViewContext) : ObservableView<P>(viewContext), VodDetails.View<T> {
    val details = VodDescription()
    override val productsListView = ProductsByContentView(viewContext)
    val trailersView = ListItemsView(viewContext) { trailer ->
        activity?.let { RouterImpl(it).showTrailerPlayer((trailer as TrailerData).let { TrailerItem(it.id, it.name, null) }) }
    }
    override val trailers get() = trailersView
    open val favoritesView: BindableFavoritesView? = null

    override fun showDetails(item: T) {
        details.show(item)
    }
}
