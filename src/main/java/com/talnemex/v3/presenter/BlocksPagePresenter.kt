/*
 * Drives a blocks page. When the view attaches, it subscribes to the page's state stream and
 * renders each emission. It turns vote-offer clicks into VoteStateManager calls plus router
 * navigation. Reminder clicks become add or delete tasks.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contracts.BlocksPage
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.list.ReloadWhenProfileChangedInteractor
import com.talnemex.v3.interactors.pages.blocks.ObserveBlocksPageStateInteractor
import com.talnemex.v3.interactors.vote.ObserveVoteOfferInteractor
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.VoteOfferState

class BlocksPagePresenter(
        private val page: PageItem
) : MvpPresenter<BlocksPage.View>(), BlocksPage.Presenter {

    /**
     * The chain is passed as a builder rather than an instance, so
     * ReloadWhenProfileChangedInteractor creates it itself.
     */
    private val observeState = ReloadWhenProfileChangedInteractor {
        ObserveStateMayOfflineInteractor(
                ObserveBlocksPageStateInteractor(ObserveVoteOfferInteractor())
        )
    }
    private val addReminder = AddReminderInteractor()
    private val deleteReminder = DeleteReminderInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(observeState.toTask(page, onSuccess = {
            view?.renderState(it)
        }))
    }

    /**
     * The positive action is recorded first. The when block then navigates only for STATE_VOTE or
     * STATE_FEEDBACK. The method returns VoteStateManager's result.
     */
    override fun onPositiveVoteClick(state: VoteOfferState) = com.talnemex.utils.VoteStateManager.onVoteActionChanged(true).also {
        when (state) {
            VoteOfferState.STATE_VOTE -> view?.router?.showRating()
            VoteOfferState.STATE_FEEDBACK -> view?.router?.showFeedback()
            else -> { }
        }
    }

    override fun onNegativeVoteClick(state: VoteOfferState) = com.talnemex.utils.VoteStateManager.onVoteActionChanged(false)

    /**
     * Only FUTURE events gain a reminder, and only FUTURE_WITH_REMINDER events lose one. The tasks
     * go through runWhilePresenterAlive rather than being tied to the view.
     */
    override fun toggleReminder(event: ProgramEventInfoItem) {
        when (event.type) {
            EventType.FUTURE -> runWhilePresenterAlive(addReminder.toTask(event))
            EventType.FUTURE_WITH_REMINDER -> runWhilePresenterAlive(deleteReminder.toTask(event))
            else -> { /* Do nothing */ }
        }
    }
}
