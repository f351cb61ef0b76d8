/*
 * Keeps the switch value in an ObservableBoolean. A change from the bound switch is reported to
 * the presenter, but a value the presenter pushes through showValue is not sent back.
 */
package com.talnemex.v3.view

import android.databinding.Observable
import android.databinding.ObservableBoolean
import com.talnemex.v3.contract.BooleanProperty

/**
 * A bound switch: a toggle by the user goes to the presenter; a disabled one is hidden.
 */
class BooleanPropertyView(viewContext: ViewContext) : ObservableView<BooleanProperty.Presenter>(viewContext), BooleanProperty.View {
    val value = ObservableBoolean()
    val enabled = ObservableBoolean(true)
    /**
     * True only while showValue sets the value, so the callback knows the change came from the
     * presenter.
     */
    private var showing = false

    init {
        value.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (!showing) presenter?.onValueChanged(value.get())
            }
        })
    }

    override fun showValue(value: Boolean) {
        showing = true
        this.value.set(value)
        showing = false
    }

    override fun setEnabled(enabled: Boolean) = this.enabled.set(enabled)
}
