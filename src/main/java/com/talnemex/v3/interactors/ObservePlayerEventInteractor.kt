/*
 * Builds the player's event info from two sources: the channel's catch-up period and the channel's
 * events in a window of a week either side of now. From those events it keeps the airings with the
 * same name but another id. The given event is put first in the list passed to
 * EventReminders.observeTypes, so the whole info re-emits on each reminder change. That first item
 * becomes the main airing, filled with the event's own description, episode and rating fields. The
 * remaining airings are sorted by start and split into coming and catch-up lists.
 */
package com.talnemex.v3.interactors

import com.talnemex.api.Api
import com.talnemex.api.ApiPagination
import com.talnemex.data.epgapi.EventData
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.DateFormatHelper
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.entities.EventReminders
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ProgramInfoItem
import rx.Observable
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * An event, for the player screen: the airing with its programme, and the programme's other
 * airings on its channel within a week either side, the coming ones and those the channel still
 * keeps for catch-up; again whenever a reminder changes.
 */
class ObservePlayerEventInteractor : ObservableInteractor<PlayerScreen.EventInfo, EventData> {
    override fun interact(params: EventData): Observable<PlayerScreen.EventInfo> {
        val event = params
        val now = System.currentTimeMillis()
        // If the channel can't be loaded, the catch-up period falls back to 0, so no airing counts
        // as kept for catch-up instead of the stream failing. The window is built from now as
        // taken at subscription.
        return Api().getChannel(event.channelId).map { it.data.getCatchupAvailabilityPeriod(TimeUnit.MILLISECONDS) }.onErrorReturn { 0L }
            .flatMap { catchupPeriod ->
                ApiPagination().getAllEvents(event.channelId, DateFormatHelper.formatDateString(now - WEEK), DateFormatHelper.formatDateString(now + WEEK), 0)
                    .flatMapIterable { it.data }
                    .filter { it.name == event.name && it.id != event.id }
                    .toList()
                    .switchMap { EventReminders.observeTypes(listOf(event) + it) }
                    .map { airings ->
                        val items = airings.map { ProgramEventItem(withCatchup(it, catchupPeriod)) }
                        // items[0] is taken as the given event, which relies on observeTypes
                        // giving airings in the order of the list it received.
                        val others = items.drop(1).sortedBy { it.startAt }
                        // Coming airings are picked by isFuture and catch-up ones by type CATCHUP,
                        // so an airing that is neither appears in no list.
                        PlayerScreen.EventInfo(
                            items[0].copy(description = event.description, subtitle = event.subtitle, seasonNumber = event.seasonNumber,
                                episodeNumber = event.episodeNumber, ageRestriction = event.certificationRating.tag),
                            ProgramInfoItem.fromEvent(event),
                            others.filter { it.isFuture },
                            others.filter { it.type == EventType.CATCHUP }
                        )
                    }
            }
    }

    companion object {
        /**
         * 7 days, 604,800,000 ms, used for both sides of the event window.
         */
        private val WEEK = TimeUnit.DAYS.toMillis(7)

        /**
         * A past airing is kept for catch-up for the channel's catch-up period after its end.
         */
        private fun withCatchup(info: ProgramEventInfoItem, catchupPeriod: Long): ProgramEventInfoItem {
            val now = Date()
            // Example: an airing ending at 20:00 with a 3-day period is kept until 20:00 three
            // days later; if now is past that, or the period is 0, catchupAvailable is false and
            // availableUntil is null.
            val until = Date(info.endAt.time + catchupPeriod)
            val kept = catchupPeriod > 0 && until.after(now)
            return info.copy(catchupAvailable = kept, availableUntil = until.takeIf { kept })
                .copyWithValidType(now, info.type == EventType.FUTURE_WITH_REMINDER)
        }
    }
}
