package com.talnemex.v3.entities.utils

import android.content.SharedPreferences
import com.talnemex.api.TokenAuthenticator
import com.talnemex.tools.preferences.Preferences
import rx.Observable
import rx.subjects.PublishSubject

/**
 * The signed-in user, as the access token setting that TokenAuthenticator keeps tells.
 */
object AuthStatus {
    private const val TOKEN_KEY = "access_token"

    private val userChanges = PublishSubject.create<String>()

    // Shared preferences hold their listeners weakly, so this one is kept here.
    private val tokenListener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
        if (key == TOKEN_KEY) userChanges.onNext(preferences.getString(TOKEN_KEY, "").orEmpty())
    }

    init {
        Preferences.getInstance().sharedPreferences.registerOnSharedPreferenceChangeListener(tokenListener)
    }

    /**
     * Emits the new token on every sign-in and sign-out from now on.
     */
    fun observeUserChanges(): Observable<String> = userChanges.distinctUntilChanged()

    /**
     * Emits on every sign-in and sign-out from now on: true when signed in.
     */
    fun observeAuthorized(): Observable<Boolean> = observeUserChanges().map { it.isNotEmpty() }.distinctUntilChanged()

    /**
     * Whether the user has to sign in (no one is signed in): now, and again on every change.
     */
    fun observeNeedAuth(): Observable<Boolean> =
        observeAuthorized().map { !it }.startWith(TokenAuthenticator.getInstance().userNeedAuth()).distinctUntilChanged()
}
