/*
 * Movie details contract: the common VOD details view plus a favorites view.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.view.BindableFavoritesView

object MovieDetails {
    interface View : VodDetails.View<MovieDetailsItem> {
        val favoritesView: BindableFavoritesView
    }

    interface Presenter
}
