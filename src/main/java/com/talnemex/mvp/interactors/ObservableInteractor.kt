/*
 * A use case run with params that emits a stream of results.
 */
package com.talnemex.mvp.interactors

import rx.Observable

interface ObservableInteractor<out Result, in Params> {
    fun interact(params: Params): Observable<@UnsafeVariance Result>
}
