package com.talnemex.v3.contracts

import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.CompetitionInfo
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.ProgramEventInfoItem

/**
 * The matches of a competition, day by day.
 */
object CompetitionMatchesCalendar {
    data class MatchesDay(val day: Day, val matches: List<ProgramEventInfoItem>)

    data class State(val competition: CompetitionInfo, val days: List<MatchesDay>)

    interface View {
        /**
         * The state is null until the calendar first loaded.
         */
        fun renderState(state: MayOfflineState<State?>)
    }

    interface Presenter {
        fun toggleReminder(event: ProgramEventInfoItem)
    }
}
