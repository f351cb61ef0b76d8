package com.talnemex.v3.interactors.list

import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.ObservableInteractor
import rx.Observable

/**
 * Observes an interactor made by [create], and a new one each time the current profile changes,
 * so nothing of the former profile's state is kept.
 */
class ReloadWhenProfileChangedInteractor<T, in P>(
    private val create: () -> ObservableInteractor<T, P>
) : ObservableInteractor<T, P> {
    override fun interact(params: P): Observable<T> =
        ProfileCache.observeCurrentProfile()
            .map { it?.id }
            .distinctUntilChanged()
            .switchMap { create().interact(params) }
}
