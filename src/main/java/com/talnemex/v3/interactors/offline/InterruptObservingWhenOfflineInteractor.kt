package com.talnemex.v3.interactors.offline

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.utils.OfflineUtil
import rx.Observable

/**
 * Observes [interactor] while online. Offline it stops, keeps the last state and tells it is
 * offline ([emptyStateValue] before any state came).
 */
class InterruptObservingWhenOfflineInteractor<T>(
    private val interactor: ObservableInteractor<T, NoParams>,
    private val emptyStateValue: T
) : ObservableInteractor<MayOfflineState<T>, NoParams> {
    private var lastState: T = emptyStateValue

    override fun interact(params: NoParams): Observable<MayOfflineState<T>> =
        OfflineUtil.observeOffline().switchMap { offline ->
            if (offline) Observable.just(MayOfflineState(lastState, true))
            else interactor.interact(params).map { state -> lastState = state; MayOfflineState<T>(state, false) }
        }
}
