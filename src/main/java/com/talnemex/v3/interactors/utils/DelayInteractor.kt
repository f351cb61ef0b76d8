/*
 * Turns a fixed pause into an interactor so it can be chained with other calls.
 */
package com.talnemex.v3.interactors.utils

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import rx.Completable
import java.util.concurrent.TimeUnit

/**
 * Completes once the delay has passed.
 */
class DelayInteractor(private val delay: Long, private val unit: TimeUnit) : CompletableInteractor<NoParams> {
    /**
     * The params are ignored, and each subscription starts its own timer.
     */
    override fun interact(params: NoParams): Completable = Completable.timer(delay, unit)
}
