package com.talnemex.utils

import android.support.annotation.IntegerRes
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.R
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.HeaderItem
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.items.ShortWatchedItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.BannerViewHolder
import com.talnemex.v3.viewholders.ChannelViewHolder
import com.talnemex.v3.viewholders.CollectionViewHolder
import com.talnemex.v3.viewholders.HeaderViewHolder
import com.talnemex.v3.viewholders.PosterViewHolder
import com.talnemex.v3.viewholders.WatchedViewHolder

/**
 * The list adapters of the v3 screens, with a holder for every common item type; a tap opens the
 * item through the router.
 */
object DiffAdapterUtils {
    /**
     * Cards in a row: banners, channels, posters, watched content.
     */
    fun createHorizontalAdapter(router: Router, registerTypes: DiffAdapter.Builder.() -> Unit = {}) = DiffAdapter.create {
        registerTypes()
        registerCards(router)
    }

    /**
     * Rows of a page (section titles, collections and the user's segments) at full width, and
     * cards in the cells of a grid.
     */
    fun createVerticalGridAdapter(router: Router, registerTypes: DiffAdapter.Builder.() -> Unit = {}) = DiffAdapter.create {
        registerTypes()
        register<HeaderItem>(R.layout.item_header_v5, true) { HeaderViewHolder(it) }
        register<CollectionWithItems>(R.layout.item_collection, true) { view ->
            CollectionViewHolder(view, router) { router.showCollectionDetails(it.collection) }
        }
        register<ShortSegmentItem>(R.layout.item_collection, true) { view ->
            CollectionViewHolder(view, router) { segment ->
                when (segment.type) {
                    ShortSegmentItem.Type.FAVORITE_CHANNELS -> router.showFavoriteChannels()
                    ShortSegmentItem.Type.FAVORITE_MOVIES -> router.showFavoriteMovies()
                    ShortSegmentItem.Type.CONTINUE_WATCHING -> router.showWatchHistory()
                }
            }
        }
        registerCards(router)
    }

    /**
     * Sets the view's width to the parent's width over the count of columns in the resource.
     */
    fun setWidthByColumnCount(view: View, @IntegerRes columnCount: Int) {
        val parent = view.parent as? View ?: return
        view.layoutParams.width = parent.width / view.resources.getInteger(columnCount)
    }

    private fun DiffAdapter.Builder.registerCards(router: Router) {
        register<ShortBannerItem>(R.layout.item_banner) { BannerViewHolder(it) { banner -> router.openBanner(banner) } }
        register<ShortChannelItem>(R.layout.item_channel) { ChannelViewHolder(it) { channel -> router.showChannelDetails(channel.id) } }
        register<ShortMoviePosterItem>(R.layout.item_poster) { PosterViewHolder(it) { item -> open(router, item.identity) } }
        register<ShortWatchedItem>(R.layout.item_watched) { WatchedViewHolder(it) { item -> router.showPlayer(WatchedViewHolder.identity(item)) } }
    }

    private fun open(router: Router, identity: ContentIdentity) = when (identity.type) {
        ContentIdentity.Type.SERIES -> router.showSeriesDetails(identity.id)
        ContentIdentity.Type.CHANNEL -> router.showChannelDetails(identity.id)
        else -> router.showMovieDetails(identity.id)
    }
}
