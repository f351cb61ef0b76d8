package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.UnsubscribeFlow
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.items.SubscriptionItem

class UnsubscribeFlowPresenter : MvpPresenter<UnsubscribeFlow.View>(), UnsubscribeFlow.Presenter {

    fun startUnsubscribeFlow(subscription: SubscriptionItem) {
        view?.confirmUnsubscribe(subscription)
    }

    /**
     * The request goes on when the screen is left, so the cancellation is not cut halfway.
     */
    override fun unsubscribe(subscription: SubscriptionItem) = runWhilePresenterAlive(
        SubscriptionsManager.unsubscribe(subscription)
            .toTask(key = this, onError = { view?.showUnsubscribeError() }) { view?.showUnsubscribed() }
    )
}
