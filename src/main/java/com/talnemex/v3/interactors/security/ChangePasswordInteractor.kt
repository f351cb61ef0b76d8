package com.talnemex.v3.interactors.security

import com.talnemex.api.ApiUser
import rx.Completable

/**
 * Sets the signed-in user's new password on the backend, given the old one.
 */
class ChangePasswordInteractor {
    fun interact(oldPassword: String, newPassword: String): Completable =
        ApiUser().changePassword(oldPassword, newPassword).toCompletable()
}
