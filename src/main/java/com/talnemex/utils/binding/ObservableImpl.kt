package com.talnemex.utils.binding

import android.databinding.Observable

/**
 * A property callback that runs the action on every change of the observed object.
 */
class ObservableImpl(private val onChanged: () -> Unit) : Observable.OnPropertyChangedCallback() {
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) = onChanged()
}
