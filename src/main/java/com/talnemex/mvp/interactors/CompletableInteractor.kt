/*
 * A use case run with params that signals only completion or failure.
 */
package com.talnemex.mvp.interactors

import rx.Completable

interface CompletableInteractor<in Params> {
    fun interact(params: Params): Completable
}
