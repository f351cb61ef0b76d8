/*
 * Holds a boolean value and an enabled flag, and pushes each change to the attached view. A newly
 * attached view gets both values at once, so a value set while no view was attached is not lost.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.BooleanProperty

/**
 * Keeps a switch's value and whether it is offered across re-attachment.
 */
class BooleanPropertyPresenter : MvpPresenter<BooleanProperty.View>(), BooleanProperty.Presenter {
    var value = false
        set(value) {
            field = value
            view?.showValue(value)
        }
    var enabled = true
        set(value) {
            field = value
            view?.setEnabled(value)
        }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showValue(value)
        view?.setEnabled(enabled)
    }

    /**
     * A value from the view is stored and, through the setter, shown back to the view.
     */
    override fun onValueChanged(value: Boolean) {
        this.value = value
    }
}
