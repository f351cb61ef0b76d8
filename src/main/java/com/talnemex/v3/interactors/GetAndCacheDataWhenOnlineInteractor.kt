/*
 * Emits data whenever the device reports being online, fetching it through a retrying
 * RxSingleCache around the given single interactor; each new online signal replaces a pending
 * fetch, and distinctUntilChanged drops repeated equal results.
 */
package com.talnemex.v3.interactors

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.entities.utils.OfflineUtil
import rx.Observable

class GetAndCacheDataWhenOnlineInteractor<Result>(getDataInteractor: SingleInteractor<Result, in NoParams>) : ObservableInteractor<Result, NoParams> {
    private val getDataInteractor = getDataInteractor

    private val cache = RxSingleCache<Result>(withRetrying = true) { getDataInteractor.interact(NoParams()) }

    override fun interact(params: NoParams): Observable<Result> =
            OfflineUtil.observeOffline()
                    .filter { !it }
                    .switchMap {
                        with(cache.get().toObservable()) {
                            // An error ends only this inner fetch, so the outer stream keeps
                            // waiting for the next online signal.
                            onErrorResumeNext { Observable.empty() }
                        }
                    }
                    .distinctUntilChanged()
}
