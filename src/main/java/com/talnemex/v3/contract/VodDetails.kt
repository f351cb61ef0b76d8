/*
 * Base of the movie and series details views: trailers, products, and showDetails typed by the
 * item.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.view.ListItemsView
import com.talnemex.v3.view.ProductsByContentView

object VodDetails {
    interface View<TItem> {
        val trailers: ListItemsView
        val productsListView: ProductsByContentView
        fun showDetails(item: TItem)
    }
}
