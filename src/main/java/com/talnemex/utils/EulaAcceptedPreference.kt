/*
 * Exposes the EULA flag as a stream.
 */
package com.talnemex.utils

import android.content.SharedPreferences
import com.talnemex.tools.preferences.BooleanPreference
import com.talnemex.tools.preferences.Preferences
import rx.Observable
import rx.subscriptions.Subscriptions

/**
 * Whether the user accepted the EULA on the EULA screen.
 */
object EulaAcceptedPreference : BooleanPreference("eula_accepted", false) {
    /**
     * The value now, and again on every change.
     */
    fun observe(): Observable<Boolean> = Observable.create<Boolean> { subscriber ->
        val preferences = Preferences.getInstance().sharedPreferences
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == "eula_accepted") subscriber.onNext(value)
        }
        // The listener is registered before the first emission, so a change between reading and
        // listening is not lost.
        preferences.registerOnSharedPreferenceChangeListener(listener)
        // Unsubscribing removes the listener. The listener stays reachable through this
        // subscription for as long as the subscription lasts.
        subscriber.add(Subscriptions.create { preferences.unregisterOnSharedPreferenceChangeListener(listener) })
        subscriber.onNext(value)
    }.distinctUntilChanged()
}
