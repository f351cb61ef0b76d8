/*
 * Binds a short channel item into a list row by setting its logo image and name text. The click
 * callback is passed on to TypedViewHolder.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.widgets.BaseImageView

class ChannelViewHolder(itemView: View, onItemClick: (ShortChannelItem) -> Unit) : TypedViewHolder<ShortChannelItem>(itemView, onItemClick) {
    private val logo: BaseImageView = itemView.findViewById(R.id.logo)!!
    private val name: TextView = itemView.findViewById(R.id.name)!!

    override fun bind(item: ShortChannelItem) {
        logo.setImageEntity(item.logo)
        name.text = item.name
    }
}
