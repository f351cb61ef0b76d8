/*
 * Binds a started movie or episode. The subtype decides the picture and the name, and then the
 * progress bar is set from the item's percentage. The companion gives the content identity of
 * either subtype without needing a holder instance.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.ShortWatchedEpisodeItem
import com.talnemex.v3.items.ShortWatchedItem
import com.talnemex.v3.items.ShortWatchedMovieItem
import com.talnemex.widgets.BaseImageView

/**
 * Content the user started watching, with how far.
 */
class WatchedViewHolder(itemView: View, onItemClick: (ShortWatchedItem) -> Unit) : TypedViewHolder<ShortWatchedItem>(itemView, onItemClick) {
    private val preview: BaseImageView = itemView.findViewById(R.id.preview)!!
    private val name: TextView = itemView.findViewById(R.id.name)!!
    private val progress: ProgressBar = itemView.findViewById(R.id.progress)!!

    override fun bind(item: ShortWatchedItem) {
        when (item) {
            is ShortWatchedMovieItem -> {
                // A movie prefers its banner and falls back to its poster when the banner is null.
                preview.setImageEntity(item.movie.banner ?: item.movie.poster)
                name.text = item.movie.name
            }
            is ShortWatchedEpisodeItem -> {
                preview.setImageEntity(item.episode.preview)
                name.text = item.episode.name
            }
        }
        // Set for every subtype, outside the when.
        progress.progress = item.percents
    }

    companion object {
        /**
         * Any subtype other than movie or episode throws IllegalArgumentException carrying its
         * class name.
         */
        fun identity(item: ShortWatchedItem): ContentIdentity = when (item) {
            is ShortWatchedMovieItem -> item.movie.identity
            is ShortWatchedEpisodeItem -> item.episode.identity
            else -> throw IllegalArgumentException(item.javaClass.name)
        }
    }
}
