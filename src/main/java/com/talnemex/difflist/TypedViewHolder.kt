package com.talnemex.difflist

import android.content.Context
import android.content.res.Resources
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Holder of one item type in a DiffAdapter. The item is set while bound; a click on the item view
 * is handed to onItemClick with it.
 */
abstract class TypedViewHolder<T>(itemView: View, onItemClick: ((T) -> Unit)? = null) : RecyclerView.ViewHolder(itemView) {
    var item: T? = null
        private set

    val context: Context
        get() = itemView.context

    val resources: Resources
        get() = itemView.resources

    init {
        if (onItemClick != null) {
            itemView.setOnClickListener { item?.let(onItemClick) }
        }
    }

    internal fun bindItem(item: T) {
        this.item = item
        bind(item)
    }

    abstract fun bind(item: T)

    open fun unbind() {
        item = null
    }
}
