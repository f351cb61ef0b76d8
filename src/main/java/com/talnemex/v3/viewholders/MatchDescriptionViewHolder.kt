/*
 * Puts a match description item's text into its single text view on each bind; the row is built
 * without a click handler.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.MatchDescriptionItem

/**
 * The text about a match.
 */
class MatchDescriptionViewHolder(itemView: View) : TypedViewHolder<MatchDescriptionItem>(itemView) {
    private val text: TextView = itemView.findViewById(R.id.matchDescription)!!

    override fun bind(item: MatchDescriptionItem) {
        text.text = item.text
    }
}
