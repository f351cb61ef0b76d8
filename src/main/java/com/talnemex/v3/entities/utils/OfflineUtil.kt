/*
 * Turns the connection manager's callbacks into an observable offline flag.
 */
package com.talnemex.v3.entities.utils

import com.talnemex.utils.ConnectionManager
import rx.Observable
import rx.subscriptions.Subscriptions

/**
 * Whether the device is offline now, and again on every change.
 */
object OfflineUtil {
    fun observeOffline(): Observable<Boolean> = Observable.create<Boolean> { subscriber ->
        val manager = ConnectionManager.getInstance()
        val callback = ConnectionManager.ConnectionStatusChangedCallback {
            subscriber.onNext(it == ConnectionManager.DISCONNECTED)
        }
        manager.addCallback(callback)
        // Unsubscribing removes the callback from the manager.
        subscriber.add(Subscriptions.create { manager.removeCallback(callback) })
        // The current state is sent after the callback is added, and distinctUntilChanged drops it
        // if a callback already sent the same value.
        subscriber.onNext(manager.isOffline)
    }.distinctUntilChanged()
}
