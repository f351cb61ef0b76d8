/*
 * Shows the group tables of one competition stage and remembers which table the user last picked.
 * The picked id is kept in defaultTableId and sent to the view before the state subscription
 * starts on each attach, so a view attached again gets the last selected id. Reminder toggling
 * works as in the calendar presenter: FUTURE adds, FUTURE_WITH_REMINDER deletes, and other types
 * do nothing.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.GroupTablesScreen
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.competition.ObserveGroupTablesScreenState
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventInfoItem

class GroupTablesScreenPresenter(
    competitionId: String,
    stageId: String,
    private var defaultTableId: String?
) : MvpPresenter<GroupTablesScreen.View>(), GroupTablesScreen.Presenter {
    private val observeState = ObserveStateMayOfflineInteractor(
        interactor = ObserveGroupTablesScreenState(
            competitionId = competitionId,
            stageId = stageId
        )
    )
    private val addReminder = AddReminderInteractor()
    private val deleteReminder = DeleteReminderInteractor()

    override fun onTableSelected(tableId: String) {
        // The id is only stored here and is not sent to the view, so it takes effect on the next
        // attach.
        defaultTableId = tableId
    }

    override fun toggleReminder(event: ProgramEventInfoItem) {
        when (event.type) {
            EventType.FUTURE -> addReminder.toTask(event).let { runWhilePresenterAlive(it) }
            EventType.FUTURE_WITH_REMINDER -> deleteReminder.toTask(event).let { runWhilePresenterAlive(it) }
            else -> Unit
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Nothing is set while the id is null, that is, when none was passed in and none has been
        // picked yet.
        defaultTableId?.let { view?.setDefaultSelectedTableId(it) }
        observeState.toTask { view?.renderState(it) }.let { runWhileViewAttached(it) }
    }
}
