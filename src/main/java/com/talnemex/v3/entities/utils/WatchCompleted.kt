/*
 * Relays each local "on_watch_complete" broadcast as a payload-free event to observe()
 * subscribers.
 */
package com.talnemex.v3.entities.utils

import com.talnemex.utils.BroadcastReceiverImpl
import rx.Observable
import rx.subjects.PublishSubject

object WatchCompleted {
    private val subject = PublishSubject.create<Any>()

    /**
     * Runs once, on first access to the object.
     */
    init {
        BroadcastReceiverImpl {
            subject.onNext(Any())
        }.localBroadcast("on_watch_complete")
                .activate()
    }

    fun observe(): Observable<Any> = subject
}
