/*
 * Channel details contract: details, day guides with one selected, and nested products, favorites
 * and optional watch-availability views; the presenter takes day and event taps.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ChannelDayGuideItem
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.EventItem
import com.talnemex.v3.view.BindableFavoritesView
import com.talnemex.v3.view.ProductsByContentView

object ChannelDetails {
    interface View {
        val productsListView: ProductsByContentView
        val watchAvailabilityView: WatchAvailability.View?
        val favoritesView: BindableFavoritesView
        fun showDetails(item: ChannelDetailsItem)
        fun showGuides(guideItems: List<@JvmSuppressWildcards ChannelDayGuideItem>, selected: ChannelDayGuideItem?)
    }

    interface Presenter {
        fun onGuideDaySelected(day: ChannelDayGuideItem)
        fun onEventClick(event: EventItem)
    }
}
