package com.talnemex.utils

import rx.Observable
import rx.Single

/**
 * Loads once through [loader] and answers every get with that result until it is [expiredIn] ms
 * old. Gets made while loading share the load. A failure is kept only with [cacheErrors]; else the
 * next get loads again. [withRetrying] tries a failed load twice more.
 */
class RxSingleCache<T>(
    private val cacheErrors: Boolean = false,
    private val expiredIn: Long = Long.MAX_VALUE,
    private val withRetrying: Boolean = false,
    private val loader: () -> Single<T>
) {
    private var cached: Observable<T>? = null
    private var cachedAt = 0L

    fun get(): Single<T> = Single.defer { current().toSingle() }

    @Synchronized
    private fun current(): Observable<T> {
        val now = System.currentTimeMillis()
        cached?.takeIf { now - cachedAt < expiredIn }?.let { return it }
        val load = loader().let { if (withRetrying) it.retry(RETRIES) else it }.toObservable()
        lateinit var source: Observable<T>
        source = load.doOnError { if (!cacheErrors) drop(source) }.cache()
        cached = source
        cachedAt = now
        return source
    }

    @Synchronized
    private fun drop(source: Observable<T>) {
        if (cached === source) cached = null
    }

    companion object {
        private const val RETRIES = 2L
    }
}
