/*
 * Tracks whether one content item is in the favorites kept by a FavoritesManager and lets the view
 * add or remove it. onContentChanged turns an item into an id and a content type. It keeps the id
 * only when the type matches the manager's, resets the status to unknown and, when the presenter
 * is active, asks checkIsInFavorites for the real status. That status reaches the view only
 * through setFavorites. The add and remove calls pass empty callbacks, so the shown status changes
 * only from the check's callback.
 */
package com.talnemex.v3.presenter

import com.talnemex.content.IContent
import com.talnemex.data.ChannelData
import com.talnemex.data.MovieData
import com.talnemex.data.SerialData
import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.Favorites
import com.talnemex.v3.entities.FavoritesManager
import com.talnemex.v3.interactors.favorites.AddToFavoritesInteractor
import com.talnemex.v3.interactors.favorites.ObserveFavoriteStatusInteractor
import com.talnemex.v3.interactors.favorites.RemoveFromFavoritesInteractor
import com.talnemex.v3.items.ContentType

class FavoritesPresenter(
    private val favoritesManager: FavoritesManager
) : MvpPresenter<Favorites.View>(), Favorites.Presenter {
    /**
     * Null means the status is unknown: there is no content, the type did not match, or the check
     * has not answered yet.
     */
    private var favorites: Boolean? = null

    private var contentId: String? = null
    private val checkIsInFavorites = ObserveFavoriteStatusInteractor(favoritesManager)
    private val favoritesAdd = AddToFavoritesInteractor(favoritesManager)
    private val favoritesRemove = RemoveFromFavoritesInteractor(favoritesManager)

    /**
     * Pushes to the view only on a real change, so two answers of true in a row produce one
     * showFavoritesStatus call.
     */
    private fun setFavorites(value: Boolean?) {
        if (favorites != value) {
            favorites = value
            view?.showFavoritesStatus(value)
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The cached status, even null, is shown at once on attach, before the fresh check
        // answers.
        view?.showFavoritesStatus(favorites)
        if (contentId != null)
            checkFavorites()
    }

    fun onContentChanged(content: IContent?) {
        onContentChanged(content?.id, extractContentType(content))
    }

    fun onContentChanged(id: String?, type: ContentType?) {
        // The same id again, including null followed by null, is ignored and does not trigger a
        // new check.
        if (contentId != id) {
            // Each interactor is handed to dropInteraction before contentId switches to the new
            // id.
            listOf(favoritesAdd, favoritesRemove, checkIsInFavorites).forEach { dropInteraction(it) }
            // Only content of the manager's type can be tracked
            contentId = if (type == favoritesManager.type) id else null
            setFavorites(null)
            // When the presenter is not active, the check waits for onViewAttached.
            if (isActive)
                checkFavorites()
        }
    }

    /**
     * Content of any other kind maps to a null type.
     */
    private fun extractContentType(content: IContent?) =
        when (content) {
            is ChannelData -> ContentType.CHANNELS
            is MovieData -> ContentType.MOVIES
            is SerialData -> ContentType.SERIES
            else -> null
        }

    override fun removeFromFavorites() {
        // Does nothing while contentId is null, for example for content whose type does not match
        // the manager's.
        contentId?.let { contentId ->
            favoritesRemove(contentId) {}
        }
    }

    override fun addToFavorites() {
        contentId?.let { contentId ->
            favoritesAdd(contentId) {}
        }
    }

    private fun checkFavorites() {
        contentId?.let { contentId ->
            checkIsInFavorites(contentId) {
                setFavorites(it)
            }
        }
    }
}
