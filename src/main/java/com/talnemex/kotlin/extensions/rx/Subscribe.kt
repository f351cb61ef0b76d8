package com.talnemex.kotlin.extensions.rx

import com.talnemex.utils.LogTv
import com.talnemex.utils.subscribeBy as subscribeSource
import rx.Observable
import rx.Subscription

/**
 * Function form of the utils subscribeBy: the source is the first argument.
 */
fun <T> subscribeBy(source: Observable<T>, onError: (Throwable) -> Unit = { LogTv.e(source, it) }, onNext: (T) -> Unit): Subscription =
    source.subscribeSource(onError, onNext)
