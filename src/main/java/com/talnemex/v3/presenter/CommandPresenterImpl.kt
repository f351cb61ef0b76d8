package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.Command

/**
 * Runs the action on each click; the action checks its own conditions. The enabled state is kept
 * across re-attachment.
 */
class CommandPresenterImpl(private val action: () -> Unit) : MvpPresenter<Command.View>(), Command.Presenter {
    private var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        view?.setEnabled(enabled)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.setEnabled(enabled)
    }

    override fun onClick() {
        action()
    }
}
