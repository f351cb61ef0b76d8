/*
 * Each assignment to text or error goes to the view at once, and onViewAttached shows both again,
 * so a re-created view gets the last values.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.TextInput

/**
 * Keeps a field's text and error across re-attachment.
 */
class TextInputPresenter : MvpPresenter<TextInput.View>(), TextInput.Presenter {
    var text: String? = null
        set(value) {
            field = value
            view?.showText(value)
        }
    var error: String? = null
        set(value) {
            field = value
            view?.showError(value)
        }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showText(text)
        view?.showError(error)
    }

    /**
     * An edit clears the error.
     */
    override fun onTextChanged(text: String?) {
        this.text = text
        // This goes through the setter, so the view clears its shown error too.
        error = null
    }
}
