/*
 * Binds a short movie poster item: its poster image goes to the image view and its name to the
 * text view. A click on the row hands the item to the given handler.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.widgets.BaseImageView

class PosterViewHolder(itemView: View, onItemClick: (ShortMoviePosterItem) -> Unit) : TypedViewHolder<ShortMoviePosterItem>(itemView, onItemClick) {
    private val poster: BaseImageView = itemView.findViewById(R.id.poster)!!
    private val name: TextView = itemView.findViewById(R.id.name)!!

    override fun bind(item: ShortMoviePosterItem) {
        poster.setImageEntity(item.poster)
        name.text = item.name
    }
}
