package com.talnemex.kotlin.extensions.rx

import rx.Single

object Rx {
    /**
     * A Single of what the block returns, run on subscription.
     */
    fun <T> single(block: () -> T): Single<T> = Single.fromCallable(block)
}
