/*
 * Loads the competition once and builds the tables of the given stage. It then fetches the events
 * on the competition's channels from now up to one day ahead, or up to the competition's end if
 * that comes sooner. After that it re-emits the same tables with fresh events on every reminder
 * change.
 */
package com.talnemex.v3.interactors.competition

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.DateFormatHelper
import com.talnemex.v3.contract.GroupTablesScreen
import com.talnemex.v3.entities.EventReminders
import com.talnemex.v3.items.CompetitionInfo
import rx.Observable
import java.util.concurrent.TimeUnit

/**
 * The stage's tables, teams by points, and the competition's matches of the coming day with their
 * reminders; again whenever a reminder changes.
 */
class ObserveGroupTablesScreenState(
    private val competitionId: String,
    private val stageId: String
) : ObservableInteractor<GroupTablesScreen.State, NoParams> {

    /**
     * An unknown stageId gives empty tables. Rows are ranked from 1 by descending points, and the
     * stable sort keeps API order on ties. Example: points 7, 9, 4 give rank 1 for 9, 2 for 7 and
     * 3 for 4.
     */
    override fun interact(params: NoParams): Observable<GroupTablesScreen.State> =
        Api().getCompetition(competitionId).map { it.data }.switchMap { dto ->
            val tables = dto.stages.orEmpty().firstOrNull { it.id == stageId }?.tables.orEmpty().map { table ->
                GroupTablesScreen.Table(table.id, table.name, table.rows.orEmpty().sortedByDescending { it.points }
                    .mapIndexed { index, row -> GroupTablesScreen.Row(index + 1, row.team, row.points) })
            }
            val competition = CompetitionInfo.fromDto(dto)
            val now = System.currentTimeMillis()
            // Once the competition has ended, endAt comes before now, so the range passed below
            // ends before it starts.
            val to = minOf(competition.endAt.time, now + TimeUnit.DAYS.toMillis(1))
            Api().getAllEvents(competition.channelsIds, DateFormatHelper.formatDateString(now), DateFormatHelper.formatDateString(to))
                .toObservable()
                .switchMap { EventReminders.observeTypes(it) }
                .map { GroupTablesScreen.State(tables, it) }
        }
}
