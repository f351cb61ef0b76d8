package com.talnemex.v3.interactors.favorites

import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.FavoritesManager
import rx.Observable

/**
 * Whether the id is among the manager's favourites; null while that can't be known.
 */
class ObserveFavoriteStatusInteractor(private val manager: FavoritesManager) : ObservableInteractor<Boolean?, String> {
    override fun interact(params: String): Observable<Boolean?> =
        manager.observeFavoriteIds().map<Boolean?> { params in it }.onErrorReturn { null }
}
