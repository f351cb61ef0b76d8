/*
 * Puts a header item's text into the title view on each bind; the row is built without a click
 * handler.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.HeaderItem

class HeaderViewHolder(itemView: View) : TypedViewHolder<HeaderItem>(itemView) {
    private val title: TextView = itemView.findViewById(R.id.title)!!

    override fun bind(item: HeaderItem) {
        title.text = item.text
    }
}
