package com.talnemex.v3.presenter

import com.talnemex.data.MovieData
import com.talnemex.v3.contract.MovieDetails
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.MovieDetailsItem

/**
 * The details of one movie, with its bookmark.
 */
class MovieDetailsPresenter(id: String) : VodDetailsPresenter<MovieDetailsItem, MovieDetails.View>(MovieDetailsItem(MovieData(id))), MovieDetails.Presenter {
    init {
        bindChild(FavoritesPresenter(MoviesFavoritesManager), { it.favoritesView }).onContentChanged(id, ContentType.MOVIES)
    }
}
