/*
 * Removes the id passed as params from favorites by delegating to the injected FavoritesManager
 * and returning its Completable unchanged.
 */
package com.talnemex.v3.interactors.favorites

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.entities.FavoritesManager
import rx.Completable

class RemoveFromFavoritesInteractor(private val manager: FavoritesManager) : CompletableInteractor<String> {
    override fun interact(params: String): Completable = manager.removeFromFavorites(params)
}
