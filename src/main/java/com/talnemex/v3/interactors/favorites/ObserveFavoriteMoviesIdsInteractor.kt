/*
 * Exposes the favorite movie ids from the shared MoviesFavoritesManager as an Observable of lists.
 * The NoParams argument is ignored.
 */
package com.talnemex.v3.interactors.favorites

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.MoviesFavoritesManager
import rx.Observable

class ObserveFavoriteMoviesIdsInteractor : ObservableInteractor<List<String>, NoParams> {

    override fun interact(params: NoParams): Observable<List<String>> = MoviesFavoritesManager.observeFavoriteIds()
}
