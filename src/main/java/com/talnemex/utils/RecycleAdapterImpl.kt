package com.talnemex.utils

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * A list adapter for one kind of row: [create] makes a row view, [bind] fills it with an item.
 */
class RecycleAdapterImpl<T>(
    private val items: List<T>,
    private val create: (ViewGroup) -> View,
    private val bind: (View, T) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(create(parent)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView, items[position])

    override fun getItemCount() = items.size
}
