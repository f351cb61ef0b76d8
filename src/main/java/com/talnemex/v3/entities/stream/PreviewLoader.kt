/*
 * Loads a channel stream after a 300 ms delay and keeps the last successfully loaded channel id
 * and URL for observers.
 */
package com.talnemex.v3.entities.stream

import com.talnemex.v3.items.StreamItem
import rx.Observable
import rx.Single
import rx.subjects.BehaviorSubject

class PreviewLoader {
    private val streamLoader = StreamLoader()
    /**
     * Holds a pair of empty strings until a load succeeds, and failed loads leave it unchanged.
     */
    private var streamSubject = BehaviorSubject.create(Pair("", ""))

    fun load(id: String): Single<StreamItem> =
        streamLoader.load(id, false, streamRequestDelay)
            .doOnSuccess {
                streamSubject.onNext(Pair(id, it.url))
            }

    fun observe(): Observable<Pair<String, String>> = streamSubject.asObservable()

    companion object {
        private const val streamRequestDelay = 300L
    }
}
