package com.talnemex.cache

import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.v3.items.ProfileItem
import rx.Observable
import rx.Single

/**
 * The profile the app works for: the user's main profile, none while signed out.
 */
object ProfileCache {
    /**
     * The age from which content is for adults only: the adult check asks for it.
     */
    const val adultMinAge = 18

    fun observeCurrentProfile(): Observable<ProfileItem?> =
        if (TokenAuthenticator.getInstance().isUserAuthorized)
            ApiUser().profiles.map { response -> response.data.firstOrNull { it.main }?.let { ProfileItem.fromDto(it) } }
        else
            Observable.just(null)

    /**
     * The current profile once, with the account's phone for saving credentials.
     */
    fun getCurrentProfile(): Single<ProfileItem?> =
        observeCurrentProfile().first().flatMap { profile ->
            if (profile == null) Observable.just(null)
            else ApiUser().account.map { profile.copy(phoneFormatted = it.data?.phone) }
        }.toSingle()
}
