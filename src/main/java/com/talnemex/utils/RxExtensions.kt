/*
 * Provides RxJava 1 helpers. The subscribeBy variants wrap Kotlin lambdas in Action callbacks and
 * log errors through LogTv by default, errorWhen turns matching items into errors,
 * keepAliveWhenUnsubscribed keeps shared work running, and postCurrentTime emits a timestamp.
 */
package com.talnemex.utils

import rx.Completable
import rx.Observable
import rx.Single
import rx.Subscription
import rx.functions.Action0
import rx.functions.Action1
import rx.subjects.Subject

/**
 * The default onError passes the receiver and the error to LogTv.e.
 */
fun <T> Single<T>.subscribeBy(onError: ((Throwable) -> Unit) = { LogTv.e(this, it) }, onSuccess: (T) -> Unit) = subscribe(Action1<T> { onSuccess(it) }, Action1<Throwable> { onError(it) })

/**
 * Throwing inside map sends a RuntimeException to onError and ends the stream.
 */
fun <T> Single<T>.errorWhen(condition: (T) -> Boolean) = map {
    if (condition(it)) {
        throw RuntimeException()
    }
    it
}

fun <T> Observable<T>.errorWhen(condition: (T) -> Boolean) = map {
    if (condition(it)) {
        throw RuntimeException()
    }
    it
}

fun <T> Observable<T>.subscribeBy(onError: ((Throwable) -> Unit) = { LogTv.e(this, it) }, onNext: (T) -> Unit) = subscribe(Action1<T> { onNext(it) }, Action1<Throwable> { onError(it) })

fun Completable.subscribeBy(onError: ((Throwable) -> Unit) = { LogTv.e(this, it) }, onComplete: () -> Unit) = subscribe(Action0 { onComplete() }, Action1<Throwable> { onError(it) })

/**
 * share() gives one upstream subscription. On each subscribe, an extra error-swallowing subscriber
 * joins it, so the work keeps running after the returned Completable's subscriber unsubscribes.
 */
fun Completable.keepAliveWhenUnsubscribed(): Completable {
    val task = this.toObservable<Any>().share()
    return task
            .toCompletable()
            .doOnSubscribe { task.onErrorReturn { null }.subscribe() }
}

/**
 * Emits the given time, or by default the current epoch milliseconds.
 */
fun  Subject<Long, Long>.postCurrentTime(timestamp: Long = System.currentTimeMillis()) {
    onNext(timestamp)
}
