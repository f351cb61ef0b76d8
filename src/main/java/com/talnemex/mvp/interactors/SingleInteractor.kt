/*
 * A use case run with params that yields one result or an error.
 */
package com.talnemex.mvp.interactors

import rx.Single

interface SingleInteractor<out Result, in Params> {
    fun interact(params: Params): Single<@UnsafeVariance Result>
}
