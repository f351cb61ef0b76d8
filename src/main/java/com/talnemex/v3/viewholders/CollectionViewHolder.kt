/*
 * Binds either a CollectionWithItems or a ShortSegmentItem into a titled horizontal row whose
 * inner adapter, built from the router, shows the items. The title is the collection's name or,
 * for a segment, a string chosen by its type from titles. The show-all view is visible when the
 * item has more, and its click passes the currently bound item to onShowAll.
 */
package com.talnemex.v3.viewholders

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.utils.setVisible
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.navigation.Router

/**
 * A titled row of cards: a collection with its items, or one of the user's segments. The "all"
 * label shows when there are more items than the row holds, and opens them.
 */
class CollectionViewHolder<T : Any>(itemView: View, router: Router, onShowAll: (T) -> Unit) : TypedViewHolder<T>(itemView) {
    private val title: TextView = itemView.findViewById(R.id.title)!!
    private val showAll: View = itemView.findViewById(R.id.showAll)!!
    private val list: RecyclerView = itemView.findViewById(R.id.list)!!
    private val adapter = DiffAdapterUtils.createHorizontalAdapter(router)

    init {
        list.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        list.adapter = adapter
        // The item is read at click time, so the click carries the item last bound; before the
        // first bind, nothing happens.
        showAll.setOnClickListener { item?.let(onShowAll) }
    }

    override fun bind(item: T) {
        // Any other item type leaves the row as it was last shown.
        when (item) {
            is CollectionWithItems -> show(item.collection.name, item.items, item.hasMoreItems)
            is ShortSegmentItem -> show(resources.getString(titles.getValue(item.type)), item.items, item.hasMore)
        }
    }

    private fun show(name: String?, items: List<Any>, hasMore: Boolean) {
        title.text = name
        showAll.setVisible(hasMore)
        adapter.showItems(items)
    }

    companion object {
        /**
         * getValue throws for a segment type that is missing from this map, so each type that can
         * be bound needs a title here.
         */
        private val titles = mapOf(
            ShortSegmentItem.Type.FAVORITE_CHANNELS to R.string.favorite_channels,
            ShortSegmentItem.Type.FAVORITE_MOVIES to R.string.favorite_movies,
            ShortSegmentItem.Type.CONTINUE_WATCHING to R.string.continue_watching
        )
    }
}
