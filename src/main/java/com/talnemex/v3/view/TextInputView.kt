/*
 * A two-way text binding: the user's edits reach the presenter's onTextChanged. showText writes
 * the presenter's value under the showing flag, so that value is not sent back to the presenter.
 */
package com.talnemex.v3.view

import android.databinding.Observable
import android.databinding.ObservableField
import com.talnemex.v3.contract.TextInput

/**
 * A bound text field: what the user types goes to the presenter.
 */
class TextInputView(viewContext: ViewContext) : ObservableView<TextInput.Presenter>(viewContext), TextInput.View {
    val text = ObservableField<String>()
    val error = ObservableField<String>()
    private var showing = false

    init {
        text.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (!showing) presenter?.onTextChanged(text.get())
            }
        })
    }

    override fun showText(text: String?) {
        showing = true
        this.text.set(text)
        showing = false
    }

    /**
     * The error is set without the guard because nothing here observes it.
     */
    override fun showError(error: String?) = this.error.set(error)
}
