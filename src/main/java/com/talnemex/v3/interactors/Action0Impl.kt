/*
 * Wraps an optional RxJava Action0 as a Kotlin no-argument function that does nothing when the
 * action is null.
 */
package com.talnemex.v3.interactors

import rx.functions.Action0

class Action0Impl(private val action: Action0? = null) : () -> Unit {
    override fun invoke() {
        action?.call()
    }
}
