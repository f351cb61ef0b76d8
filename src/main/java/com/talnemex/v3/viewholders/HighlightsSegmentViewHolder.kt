/*
 * Nests a horizontal list inside one row. Each holder builds its own diff adapter for highlight
 * items and hands it the segment's items on every bind. A highlight click goes straight to the
 * router.
 */
package com.talnemex.v3.viewholders

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.HighligtsSegment
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.navigation.Router

/**
 * A match's highlights in one row; a click plays the highlight.
 */
class HighlightsSegmentViewHolder(itemView: View, router: Router) : TypedViewHolder<HighligtsSegment>(itemView) {
    private val list: RecyclerView = itemView.findViewById(R.id.highlights)!!
    /**
     * The adapter lives as long as the holder, so a recycled row keeps it, and bind only swaps the
     * items it shows.
     */
    private val adapter = DiffAdapter.create {
        register<MatchHighlightItem>(R.layout.item_highlight) { HighlightViewHolder(it) { highlight -> router.showHighlight(highlight) } }
    }

    init {
        list.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = adapter
    }

    override fun bind(item: HighligtsSegment) = adapter.showItems(item.items)

    private class HighlightViewHolder(itemView: View, onClick: (MatchHighlightItem) -> Unit) :
        TypedViewHolder<MatchHighlightItem>(itemView, onClick) {
        override fun bind(item: MatchHighlightItem) {
            (itemView as TextView).text = item.name
        }
    }
}
