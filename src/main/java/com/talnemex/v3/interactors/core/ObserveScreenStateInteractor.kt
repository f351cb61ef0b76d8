package com.talnemex.v3.interactors.core

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import rx.Observable

/**
 * The screen state of what the interactor observes: initialState first, then each content; an
 * error ends in the ERROR state.
 */
class ObserveScreenStateInteractor<T>(
    private val interactor: ObservableInteractor<T, NoParams>,
    private val initialState: ScreenState<T>
) : ObservableInteractor<ScreenState<T>, NoParams> {

    override fun interact(params: NoParams): Observable<ScreenState<T>> = interactor.interact(params)
        .map { ScreenState<T>(ScreenStatus.CONTENT, it) }
        .onErrorReturn { ScreenState(ScreenStatus.ERROR) }
        .startWith(initialState)
}
