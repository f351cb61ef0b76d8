/*
 * Loads the competition, then fetches the events on its channels between its start and end dates.
 * It regroups them by day on each reminder change, and each emitted state pairs the competition
 * with those days.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.DateFormatHelper
import com.talnemex.v3.contracts.CompetitionMatchesCalendar
import com.talnemex.v3.entities.EventReminders
import com.talnemex.v3.items.CompetitionInfo
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.ProgramEventInfoItem
import rx.Observable

/**
 * The competition's matches (the airings on its channels that start within it), grouped by the
 * day they start, days in order; again whenever a reminder changes.
 */
class LoadMatchesCalendarInteractor(
    private val competitionId: String
) : ObservableInteractor<CompetitionMatchesCalendar.State, NoParams> {

    override fun interact(params: NoParams): Observable<CompetitionMatchesCalendar.State> =
        Api().getCompetition(competitionId).map { CompetitionInfo.fromDto(it.data) }
            .switchMap { competition ->
                Api().getAllEvents(competition.channelsIds, DateFormatHelper.formatDateString(competition.startAt),
                    DateFormatHelper.formatDateString(competition.endAt)).toObservable()
                    .switchMap { EventReminders.observeTypes(it) }
                    .map { CompetitionMatchesCalendar.State(competition, groupByDay(competition, it)) }
            }

    companion object {
        /**
         * Keeps only events starting within startAt to endAt, both ends inclusive. Because the
         * list is sorted before groupBy, the days and the matches within each day come in start
         * order. Example: starts on day 2 at 18:00, day 1 at 20:00 and day 2 at 15:00 give day 1
         * with [20:00] and day 2 with [15:00, 18:00]. No events give an empty list.
         */
        fun groupByDay(competition: CompetitionInfo, events: List<ProgramEventInfoItem>) =
            events.filter { !it.startAt.before(competition.startAt) && !it.startAt.after(competition.endAt) }
                .sortedBy { it.startAt }
                .groupBy { Day.fromTime(it.startAt) }
                .map { (day, matches) -> CompetitionMatchesCalendar.MatchesDay(day, matches) }
    }
}
