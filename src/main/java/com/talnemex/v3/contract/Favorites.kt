/*
 * Favorites toggle: the presenter adds or removes, the view shows a nullable status.
 */
package com.talnemex.v3.contract

object Favorites {
    interface View {
        fun showFavoritesStatus(inFavorites: Boolean?)
    }

    interface Presenter {
        fun addToFavorites()
        fun removeFromFavorites()
    }
}
