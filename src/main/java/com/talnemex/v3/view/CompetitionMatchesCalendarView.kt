/*
 * Turns a calendar state into one list for an ItemsListView that also shows program events. The
 * list starts with a header holding the competition title. Then, for each day, comes a header with
 * the date in the device's long date format, followed by that day's matches. A reminder toggle on
 * a match goes to the presenter.
 */
package com.talnemex.v3.view

import android.support.v7.widget.RecyclerView
import android.text.format.DateFormat
import android.view.View
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.contracts.CompetitionMatchesCalendar
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.HeaderItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.ProgramEventViewHolder

/**
 * The competition's title, then each day's date over its matches.
 */
class CompetitionMatchesCalendarView(
    list: RecyclerView,
    loadingIndicator: View,
    offlineLabel: View,
    router: Router
) : MvpView<CompetitionMatchesCalendar.Presenter>(), CompetitionMatchesCalendar.View {
    private val dateFormat = DateFormat.getLongDateFormat(list.context)
    private val itemsListView = ItemsListView(list, loadingIndicator, offlineLabel, router) {
        register<ProgramEventInfoItem>(R.layout.item_program_event, true) {
            ProgramEventViewHolder(it) { event -> presenter?.toggleReminder(event) }
        }
    }

    override fun renderState(state: MayOfflineState<CompetitionMatchesCalendar.State?>) {
        val calendar = state.state
        // A null calendar gives an empty list with isLoading set. For example, two days with three
        // and two matches give 1 + (1 + 3) + (1 + 2) = 8 items.
        val items = calendar?.let { listOf(HeaderItem(it.competition.title)) }.orEmpty() +
            calendar?.days.orEmpty().flatMap { listOf(HeaderItem(dateFormat.format(it.day.startAt))) + it.matches }
        itemsListView.showState(ItemsList.State(items, isLoading = calendar == null, isOffline = state.isOffline))
    }
}
