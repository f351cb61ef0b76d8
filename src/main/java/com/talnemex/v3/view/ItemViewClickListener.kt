package com.talnemex.v3.view

import com.talnemex.v3.view.items.ItemViewBase

/**
 * Takes the clicks on the item views of a list.
 */
interface ItemViewClickListener {
    fun onItemClick(item: ItemViewBase<*>)
}
