/*
 * Subclasses supply optionToText. showOptions converts the options, replaces the list only when
 * the texts differ, and then sets the index. The showing flag marks these presenter-driven
 * updates, so the selectedIndex callback reports only the user's picks to the presenter.
 */
package com.talnemex.v3.view

import android.databinding.ObservableArrayList
import android.databinding.ObservableInt
import com.talnemex.v3.contract.SingleChoiceSelection

/**
 * A bound spinner: the options as text, the chosen index (-1 for none); a pick by the user goes to
 * the presenter.
 */
abstract class SingleChoiceSelectionView<T>(viewContext: ViewContext) :
    ObservableView<SingleChoiceSelection.Presenter>(viewContext), SingleChoiceSelection.OptionsView<T> {
    val optionViews = ObservableArrayList<String>()
    val selectedIndex = ObservableInt(-1)
    private var showing = false

    init {
        selectedIndex.addOnPropertyChangedCallback(object : android.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: android.databinding.Observable?, propertyId: Int) {
                // Negative indexes, such as the -1 for no selection, are never reported.
                if (!showing && selectedIndex.get() >= 0) presenter?.onOptionSelected(selectedIndex.get())
            }
        })
    }

    abstract fun optionToText(option: T): String

    override fun showOptions(options: List<T>, selectedIndex: Int?) {
        showing = true
        val texts = options.map { optionToText(it) }
        // Replacing the list only on a change keeps the bound spinner from being reset when the
        // same options are shown again.
        if (texts != optionViews) {
            optionViews.clear()
            optionViews.addAll(texts)
        }
        this.selectedIndex.set(selectedIndex ?: -1)
        showing = false
    }
}
