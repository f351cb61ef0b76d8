package com.talnemex.v3.entities

import com.talnemex.tools.preferences.StringPreference
import rx.Observable
import rx.Single

/**
 * The security PIN, the setting "security_pin". While one is set, a purchase asks for it first, and
 * so does content that may be inappropriate while parental control is on.
 */
object PinVerificationManager {
    private val pin = StringPreference("security_pin")

    fun isPinCheckRequiredForSecurity(): Single<Boolean> = Single.fromCallable { pin.value.isNotEmpty() }

    fun observeIsPinCheckRequiredForParentalControl(): Observable<Boolean> =
        Observable.fromCallable { pin.value.isNotEmpty() && SecurityManager.parentalControl.value }

    fun isPinValid(entered: String): Boolean = pin.value.isNotEmpty() && entered == pin.value
}
