package com.talnemex.v3.presenter

import com.talnemex.content.IContent
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.interactors.accessability.ObserveChangeableContentInteractor
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityInteractor
import com.talnemex.v3.view.WatchAvailabilityView

/**
 * Follows whether the user may watch the content it is given, while its view is attached.
 */
class WatchAvailabilityPresenter : MvpPresenter<WatchAvailabilityView>() {
    private val content = ObserveChangeableContentInteractor()
    private val observeAvailability = ObserveWatchAvailabilityInteractor(content)

    override fun onViewAttached() {
        super.onViewAttached()
        observeAvailability { view?.showState(it) }
    }

    fun onContentChanged(newContent: IContent?) = content.changeContent(newContent)

    /** No PIN entry is written: while a security PIN is set, the action does not run. */
    fun verifyPinIfNeededAndThen(action: () -> Unit) {
        PinVerificationManager.isPinCheckRequiredForSecurity()
            .toTask(onSuccess = { required -> if (!required) action() })
            .let { runWhilePresenterAlive(it) }
    }
}
