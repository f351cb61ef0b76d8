package com.talnemex.v3.presenter

import com.talnemex.data.MovieData
import com.talnemex.v3.contract.MovieDetails
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.interactors.products.ObserveProductsByContentInteractor
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.PlayableContentInfo

/**
 * The details of one movie, with its bookmark and the products that give access to it.
 */
class MovieDetailsPresenter(id: String) : VodDetailsPresenter<MovieDetailsItem, MovieDetails.View>(MovieDetailsItem(MovieData(id))), MovieDetails.Presenter {
    private val observeProducts = ObserveProductsByContentInteractor()

    init {
        bindChild(FavoritesPresenter(MoviesFavoritesManager), { it.favoritesView }).onContentChanged(id, ContentType.MOVIES)
        itemWrapper.onFullItemLoaded { movie ->
            val content = PlayableContent(movie.id, PlayableContent.Type.MOVIE, null, null, movie.name, null)
            observeProducts(PlayableContentInfo(content, movie.data.productIds)) { view?.productsListView?.showProducts(it) }
        }
    }
}
