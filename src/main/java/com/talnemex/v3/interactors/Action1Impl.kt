/*
 * Wraps an optional RxJava Action1 as a Kotlin one-argument function that ignores the value when
 * the action is null.
 */
package com.talnemex.v3.interactors

import rx.functions.Action1

class Action1Impl<T>(private val action: Action1<T>? = null) : (T) -> Unit {
    override fun invoke(value: T) {
        action?.call(value)
    }
}
