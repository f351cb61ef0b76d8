/*
 * Holds an option list and the chosen option, and pushes both to the view on show and on every
 * attach. The choice goes to the view as an index, and the view reports picks back by index.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.SingleChoiceSelection

/**
 * Keeps the options and the chosen one across re-attachment.
 */
class SingleChoiceSelectionPresenter<T> : MvpPresenter<SingleChoiceSelection.OptionsView<T>>(), SingleChoiceSelection.Presenter {
    var options: List<T> = emptyList()
        private set
    var selected: T? = null
        private set

    fun show(options: List<T>, selected: T?) {
        this.options = options
        // A selection that is not among the options becomes null.
        this.selected = selected?.takeIf { it in options }
        showOptions()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        showOptions()
    }

    override fun onOptionSelected(index: Int) {
        selected = options.getOrNull(index)
    }

    private fun showOptions() {
        // indexOf gives -1 for a null or missing selection, and that is sent as null.
        view?.showOptions(options, options.indexOf(selected).takeIf { it >= 0 })
    }
}
