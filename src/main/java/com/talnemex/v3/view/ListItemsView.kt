package com.talnemex.v3.view

import android.databinding.ObservableArrayList
import com.talnemex.v3.contract.ListItems

/**
 * A list of items (the trailers of a movie or series) that the user can tap.
 */
class ListItemsView(viewContext: ViewContext, private val onItemClick: (Any) -> Unit) :
    ObservableView<ListItems.Presenter>(viewContext), ListItems.View {
    val items = ObservableArrayList<Any>()

    override fun showItems(items: List<Any>) {
        this.items.clear()
        this.items.addAll(items)
    }

    fun onItemClick(item: Any) = onItemClick.invoke(item)
}
