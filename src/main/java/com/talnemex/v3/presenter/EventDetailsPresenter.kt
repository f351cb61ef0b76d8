/*
 * Builds the event details screen from one chain started at construction: the event (given, or
 * fetched by id), then its channel, then the other airings. The results are stored in two fields
 * and shown at once if a view is attached. A view attached later is shown whatever has been stored
 * so far, so the results survive re-attachment. A channel that fails to load becomes null rather
 * than failing the chain.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.Api
import com.talnemex.api.ApiPagination
import com.talnemex.data.ChannelData
import com.talnemex.data.epgapi.EventData
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.DateFormatHelper
import com.talnemex.v3.contract.EventDetails
import com.talnemex.v3.items.EventDetailsItem
import com.talnemex.v3.items.EventItem
import rx.Observable
import java.util.concurrent.TimeUnit

/**
 * Loads an event (unless given), its channel, and the other airings of its programme on that
 * channel within a week either side: past ones while the channel keeps them for catch-up, then
 * the coming ones.
 */
class EventDetailsPresenter private constructor(eventId: String, event: EventData?) :
    MvpPresenter<EventDetails.View>(), EventDetails.Presenter {

    constructor(event: EventData) : this(event.id, event)
    constructor(eventId: String) : this(eventId, null)

    private var details: EventDetailsItem? = null
    private var otherEvents: List<EventItem> = emptyList()

    init {
        // The chain runs once for each presenter and is tied to the presenter's life rather than
        // the view's, so detaching and re-attaching doesn't repeat the requests.
        val api = Api()
        (event?.let { Observable.just(it) } ?: api.getEvent(eventId).map { it.data })
            .flatMap { loaded ->
                api.getChannel(loaded.channelId).map<ChannelData?> { it.data }.onErrorReturn { null }
                    .flatMap { channel -> otherAirings(loaded, channel).map { EventDetailsItem(loaded, channel) to it } }
            }
            .toTask(onSuccess = { (item, others) ->
                details = item
                otherEvents = others
                view?.let { show(it) }
            })
            .let { runWhilePresenterAlive(it) }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.let { show(it) }
    }

    private fun show(view: EventDetails.View) {
        details?.let { view.showEvent(it) }
        // The other airings are shown even while the list is still empty, so a view attached
        // before loading finishes gets an empty list.
        view.showOtherProgramEvents(otherEvents)
    }

    private fun otherAirings(event: EventData, channel: ChannelData?): Observable<List<EventItem>> {
        val now = System.currentTimeMillis()
        // Airings that ended before this moment are dropped. For example, with 3 days of catch-up,
        // an airing that ended 2 days ago is kept and one that ended 5 days ago is not. With no
        // channel the bound is now, so only airings still running or still to come remain.
        val catchupFrom = now - (channel?.getCatchupAvailabilityPeriod(TimeUnit.MILLISECONDS) ?: 0)
        // Fetches the channel's events from a week back to a week ahead. It then keeps those with
        // the same name, leaving out this event itself by id.
        return ApiPagination().getAllEvents(event.channelId, DateFormatHelper.formatDateString(now - WEEK), DateFormatHelper.formatDateString(now + WEEK), 0)
            .flatMapIterable { it.data }
            .filter { it.name == event.name && it.id != event.id && it.endDate.time > catchupFrom }
            .map { EventItem(channel, it, channel != null && it.endDate.time > catchupFrom) }
            .toList()
    }

    companion object {
        private val WEEK = TimeUnit.DAYS.toMillis(7)
    }
}
