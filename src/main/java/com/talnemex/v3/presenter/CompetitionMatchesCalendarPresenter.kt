/*
 * Feeds a competition's match calendar to the view and lets the user toggle reminders on listed
 * events. The calendar state comes from LoadMatchesCalendarInteractor wrapped in
 * ObserveStateMayOfflineInteractor, and it is subscribed anew on each view attach. Reminder
 * changes go through separate add and delete interactors and are passed to runWhilePresenterAlive
 * rather than runWhileViewAttached.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contracts.CompetitionMatchesCalendar
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.matches.LoadMatchesCalendarInteractor
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventInfoItem

class CompetitionMatchesCalendarPresenter(competitionId: String) : MvpPresenter<CompetitionMatchesCalendar.View>(), CompetitionMatchesCalendar.Presenter {

    private val observeState = ObserveStateMayOfflineInteractor(
        interactor = LoadMatchesCalendarInteractor(competitionId)
    )
    private val addReminder = AddReminderInteractor()
    private val deleteReminder = DeleteReminderInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        observeState.toTask { view?.renderState(it) }.let { runWhileViewAttached(it) }
    }

    override fun toggleReminder(event: ProgramEventInfoItem) {
        // Only FUTURE events gain a reminder and only FUTURE_WITH_REMINDER ones lose it; any other
        // type is ignored.
        when (event.type) {
            EventType.FUTURE -> addReminder.toTask(event).let { runWhilePresenterAlive(it) }
            EventType.FUTURE_WITH_REMINDER -> deleteReminder.toTask(event).let { runWhilePresenterAlive(it) }
            else -> Unit
        }
    }
}
