package com.talnemex.cache

import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.v3.items.ProfileItem
import rx.Observable

/**
 * The profile the app works for: the user's main profile, none while signed out.
 */
object ProfileCache {
    fun observeCurrentProfile(): Observable<ProfileItem?> =
        if (TokenAuthenticator.getInstance().isUserAuthorized)
            ApiUser().profiles.map { response -> response.data.firstOrNull { it.main }?.let { ProfileItem.fromDto(it) } }
        else
            Observable.just(null)
}
