package com.talnemex.v3.contract

import com.talnemex.v3.view.ListItemsView

object VodDetails {
    interface View<TItem> {
        val trailers: ListItemsView
        fun showDetails(item: TItem)
    }
}
