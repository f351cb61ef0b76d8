package com.talnemex.v3.utils

import android.content.Context
import rx.Single

/**
 * Stand-in for the Google Smart Lock for Passwords wrapper: saving credentials succeeds at once and
 * keeps nothing, never asking for a resolution.
 */
class SmartLock(@Suppress("UNUSED_PARAMETER") context: Context) {

    sealed class Result<out T> {
        data class Success<out T>(val value: T) : Result<T>()
        class ResolutionRequired(val resolvable: Any) : Result<Nothing>()
    }

    @Suppress("UNUSED_PARAMETER")
    fun saveCredentials(phoneNumber: String, password: String, name: String?, imageUrl: String?): Single<Result<Unit>> =
        Single.just(Result.Success(Unit))
}
