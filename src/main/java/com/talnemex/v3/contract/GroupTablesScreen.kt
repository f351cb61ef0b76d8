package com.talnemex.v3.contract

import com.talnemex.difflist.WithId
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.ProgramEventInfoItem

/**
 * The group tables of a competition's stage, one shown at a time, over the competition's coming
 * matches.
 */
object GroupTablesScreen {
    data class Row(val position: Int, val team: String, val points: Int)

    data class Table(override val id: String, val name: String, val rows: List<Row>) : WithId

    data class State(val tables: List<Table>, val matches: List<ProgramEventInfoItem>)

    interface View {
        fun setDefaultSelectedTableId(tableId: String)

        /**
         * The state is null until the tables first loaded.
         */
        fun renderState(state: MayOfflineState<State?>)
    }

    interface Presenter {
        fun onTableSelected(tableId: String)
        fun toggleReminder(event: ProgramEventInfoItem)
    }
}
