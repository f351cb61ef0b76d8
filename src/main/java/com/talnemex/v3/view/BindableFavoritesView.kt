/*
 * Bindable favorites controls: the visibility of the add and remove actions follows the favorites
 * status, and taps on them go to the presenter.
 */
package com.talnemex.v3.view

import android.databinding.ObservableBoolean
import com.talnemex.v3.contract.Favorites

class BindableFavoritesView(viewContext: ViewContext) : ObservableView<Favorites.Presenter>(viewContext), com.talnemex.v3.contract.Favorites.View {
    val addActionVisible = ObservableBoolean()
    val removeActionVisible = ObservableBoolean()

    override fun showFavoritesStatus(inFavorites: Boolean?) {
        // A null status hides both actions.
        addActionVisible.set(inFavorites == false)
        removeActionVisible.set(inFavorites == true)
    }

    fun remove() {
        presenter?.removeFromFavorites()
    }

    fun add() {
        presenter?.addToFavorites()
    }
}
