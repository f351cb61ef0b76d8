package com.talnemex.v3.view

import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Favorites
import com.talnemex.widgets.PlayerToolbarHolder

/**
 * The toolbar's favourites button: shown, and selected while in favourites, once the status is
 * known; a tap adds or removes.
 */
class ToolbarFavoritesView(toolbarHolder: PlayerToolbarHolder) : MvpView<Favorites.Presenter>(), Favorites.View {
    private val favorites = toolbarHolder.favorites
    private var inFavorites: Boolean? = null

    init {
        favorites.addOnClickListener {
            if (inFavorites == true) presenter?.removeFromFavorites() else presenter?.addToFavorites()
        }
        favorites.setVisible(false)
    }

    override fun showFavoritesStatus(inFavorites: Boolean?) {
        this.inFavorites = inFavorites
        favorites.setVisible(inFavorites != null)
        favorites.setSelected(inFavorites == true)
    }
}
