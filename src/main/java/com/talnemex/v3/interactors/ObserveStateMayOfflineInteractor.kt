package com.talnemex.v3.interactors

import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.utils.OfflineUtil
import com.talnemex.v3.interactors.offline.MayOfflineState
import rx.Observable

/**
 * The state [interactor] gives while online (null until the first one comes). Offline it stops
 * observing and keeps the last state, told as offline; back online it observes again.
 */
class ObserveStateMayOfflineInteractor<T, in P>(
    private val interactor: ObservableInteractor<T, P>
) : ObservableInteractor<MayOfflineState<T?>, P> {
    private var lastState: T? = null

    override fun interact(params: P): Observable<MayOfflineState<T?>> =
        OfflineUtil.observeOffline().switchMap { offline ->
            if (offline) Observable.just(MayOfflineState(lastState, true))
            else interactor.interact(params).map { state -> lastState = state; MayOfflineState<T?>(state, false) }
        }
}
