/*
 * Shows a mixed list in a RecyclerView, where an item's view type is the index of the first
 * registered type whose class it matches. create runs the registration block on a Builder and
 * keeps its types; showItems swaps in a copy of the new items and applies the diff against the old
 * copy. The types also size the recycled-view pool and, in a grid, mark the items that fill a
 * whole row.
 */
package com.talnemex.difflist

import android.support.annotation.LayoutRes
import android.support.v7.util.DiffUtil
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A list adapter for items of the registered types: showItems updates the list by the difference
 * from the items shown before. An item type is registered with its layout and holder.
 */
class DiffAdapter private constructor(private val types: List<Type<*>>) : RecyclerView.Adapter<TypedViewHolder<*>>() {
    private var items: List<Any> = emptyList()

    /**
     * One registered item type, whose index in the list is its view type; a null
     * areContentsTheSame falls back to equals.
     */
    class Type<T>(
        val itemClass: Class<T>,
        @LayoutRes val layout: Int,
        val maxRecycledViews: Int,
        val fullSpan: Boolean,
        val createHolder: (View) -> TypedViewHolder<T>,
        val areContentsTheSame: ((T, T) -> Boolean)?
    )

    class Builder {
        // Pool size given to types registered through the shorter register calls.
        val defaultMaxRecycledViewCount = 5
        internal val types = mutableListOf<Type<*>>()

        /**
         * A full-span type takes a whole row of a grid.
         */
        fun <T> register(
            itemClass: Class<T>,
            @LayoutRes layout: Int,
            maxRecycledViews: Int,
            fullSpan: Boolean,
            createHolder: (View) -> TypedViewHolder<T>,
            areContentsTheSame: ((T, T) -> Boolean)?
        ) {
            // Order matters: typeOf takes the first matching class, so a supertype registered
            // before its subtype hides the subtype.
            types += Type(itemClass, layout, maxRecycledViews, fullSpan, createHolder, areContentsTheSame)
        }

        inline fun <reified T : Any> register(@LayoutRes layout: Int, fullSpan: Boolean = false, noinline createHolder: (View) -> TypedViewHolder<T>) =
            register(T::class.java, layout, defaultMaxRecycledViewCount, fullSpan, createHolder, null)

        inline fun <reified T : Any> register(@LayoutRes layout: Int, noinline createHolder: (View) -> TypedViewHolder<T>) =
            register(layout, false, createHolder)
    }

    fun showItems(newItems: List<Any>) {
        val oldItems = items
        // toList copies the list, so later changes to the caller's list cannot drift from what the
        // diff saw.
        items = newItems.toList()
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size
            override fun getNewListSize() = items.size

            override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                val old = oldItems[oldPosition]
                val new = items[newPosition]
                // Two WithId items of the same class with id "7" count as the same item even if
                // their other fields differ; items without WithId match only by equals.
                return if (old is WithId && new is WithId) old.javaClass == new.javaClass && old.id == new.id else old == new
            }

            override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                val old = oldItems[oldPosition]
                val new = items[newPosition]
                // The new item's type decides the comparer, which runs only when both items share
                // a class; otherwise equals decides.
                @Suppress("UNCHECKED_CAST")
                val compare = types[typeOf(new)].areContentsTheSame as ((Any, Any) -> Boolean)?
                return if (compare != null && old.javaClass == new.javaClass) compare(old, new) else old == new
            }
        }).dispatchUpdatesTo(this)
    }

    /**
     * Empties the list without a diff, redrawing everything.
     */
    fun clean() {
        items = emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = typeOf(items[position])

    /**
     * viewType is an index into types, so it picks both the layout and the holder factory.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypedViewHolder<*> =
        types[viewType].createHolder(LayoutInflater.from(parent.context).inflate(types[viewType].layout, parent, false))

    override fun onBindViewHolder(holder: TypedViewHolder<*>, position: Int) {
        @Suppress("UNCHECKED_CAST")
        (holder as TypedViewHolder<Any>).bindItem(items[position])
    }

    /**
     * The default unbind drops the holder's item, so a click on a recycled view is ignored.
     */
    override fun onViewRecycled(holder: TypedViewHolder<*>) {
        holder.unbind()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        types.forEachIndexed { viewType, type -> recyclerView.recycledViewPool.setMaxRecycledViews(viewType, type.maxRecycledViews) }
        (recyclerView.layoutManager as? GridLayoutManager)?.let { grid ->
            grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // With spanCount 3, a full-span item takes 3 spans and any other item takes 1;
                // this lookup is set only if a GridLayoutManager is already in place when the
                // adapter attaches.
                override fun getSpanSize(position: Int) = if (types[getItemViewType(position)].fullSpan) grid.spanCount else 1
            }
        }
    }

    /**
     * Throws IllegalStateException for an item whose class matches no registered type.
     */
    private fun typeOf(item: Any) = types.indexOfFirst { it.itemClass.isInstance(item) }
        .also { check(it >= 0) { "No holder registered for " + item.javaClass.name } }

    companion object {
        fun create(register: Builder.() -> Unit) = DiffAdapter(Builder().apply(register).types)
    }
}
