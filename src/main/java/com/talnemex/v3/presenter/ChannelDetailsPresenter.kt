/*
 * Loads the channel once, at creation, then builds one guide item per day and loads the selected
 * day's events; the channel's products come separately, from the details cache. The channel, days
 * and selectedDay live in the presenter, so they outlive a detached view, and show hands them to
 * any view that attaches. Until the channel has loaded, a selected day is only remembered and
 * nothing is shown.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.Api
import com.talnemex.cache.ChannelsDetailsCache
import com.talnemex.data.ChannelData
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.DateFormatHelper
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.contract.ChannelDetails
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.interactors.products.ObserveProductsByContentInteractor
import com.talnemex.v3.items.ChannelDayGuideItem
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.EventItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.navigation.RouterImpl
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * A channel's details: the channel, its favourites status, the products that give access to it,
 * and its guide by day, from the oldest day the channel keeps for catch-up to a week ahead. Today
 * is selected first; a day's events load when it is selected.
 */
class ChannelDetailsPresenter(private val channelId: String) :
    MvpPresenter<ChannelDetails.View>(), ChannelDetails.Presenter {

    private val api = Api()
    /**
     * Favourites are handled by a child presenter bound to the view's favorites part; at init it
     * is told this channel's id and content type.
     */
    private val favorites = bindChild(FavoritesPresenter(ChannelsFavoritesManager)) { it.favoritesView }
    private val observeProducts = ObserveProductsByContentInteractor()
    private var channel: ChannelData? = null
    private var days: List<ChannelDayGuideItem> = emptyList()
    private var selectedDay: ChannelDayGuideItem? = null

    init {
        favorites.onContentChanged(channelId, ContentType.CHANNELS)
        // The catch-up period is rounded down to whole days. A 3-day period gives days -3..7,
        // which is eleven items, and index 3 is day 0, today, which is selected and loaded first.
        // A 36-hour period gives only one day back.
        api.getChannel(channelId).map { it.data }
            .toTask(onSuccess = { loaded ->
                channel = loaded
                val catchupDays = TimeUnit.MILLISECONDS.toDays(loaded.getCatchupAvailabilityPeriod(TimeUnit.MILLISECONDS)).toInt()
                days = (-catchupDays..DAYS_AHEAD).map { ChannelDayGuideItem(it) }
                selectedDay = days[catchupDays]
                view?.let { show(it) }
                onGuideDaySelected(days[catchupDays])
            })
            .let { runWhilePresenterAlive(it) }
        // Products are observed only when the cached details have playable info; each update goes
        // to the products list of the view attached at that moment.
        ChannelsDetailsCache[channelId]
            .toTask(onSuccess = { details ->
                details?.playableInfo?.let { info -> observeProducts(info) { view?.productsListView?.showProducts(it) } }
            })
            .let { runWhilePresenterAlive(it) }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.let { show(it) }
    }

    /**
     * Shows nothing until the channel has loaded; the guides are shown together with the current
     * selection.
     */
    private fun show(view: ChannelDetails.View) {
        channel?.let {
            view.showDetails(ChannelDetailsItem.fromDto(it))
            view.showGuides(days, selectedDay)
        }
    }

    /**
     * A day loads once; one that failed to load shows as unavailable.
     */
    override fun onGuideDaySelected(day: ChannelDayGuideItem) {
        selectedDay = day
        val channel = channel ?: return
        // With no channel yet, the selection is only remembered; a day whose isLoading is false is
        // not fetched again.
        if (!day.isLoading) return
        // An event counts as catch-up when it ends after now minus the catch-up period. With a
        // 3-day period, an event that ended two days ago counts, and one that ended four days ago
        // does not.
        val catchupFrom = System.currentTimeMillis() - channel.getCatchupAvailabilityPeriod(TimeUnit.MILLISECONDS)
        // Asks for up to LIMIT events within the day's span. The task is keyed by the day, and a
        // failure leaves the day with an empty list.
        api.getEvents(channelId, DateFormatHelper.formatDateString(day.startTime), DateFormatHelper.formatDateString(day.endTime), 0, LIMIT)
            .map { response -> response.data.map { EventItem(channel, it, it.endDate.time > catchupFrom) } }
            .toTask(key = day, onError = { day.setEventsList(emptyList()) }, onSuccess = { day.setEventsList(it) })
            .let { runWhilePresenterAlive(it) }
    }

    /**
     * An event on air or in the archive plays; any other shows its details.
     */
    override fun onEventClick(event: EventItem) {
        // The event is rebuilt as programme info with no preview. copyWithValidType is given the
        // current time, and the type it gives is what showEventPlayerOrDetails checks.
        val info = ProgramEventInfoItem(event.id, event.title, channelId, event.channelName, event.startTime, event.endTime, null, event.isCatchup)
        // Navigation goes through the last started activity and is skipped when there is none.
        LastStartedActivityLink.getActivity()?.let {
            RouterImpl(it).showEventPlayerOrDetails(ProgramEventItem(info.copyWithValidType(Date(), false)))
        }
    }

    companion object {
        /**
         * The guide runs from the catch-up days back up to 7 days ahead; LIMIT caps the events
         * asked for in a single day's request.
         */
        private const val DAYS_AHEAD = 7
        private const val LIMIT = 500
    }
}
