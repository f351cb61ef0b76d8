/*
 * Sends edited account info to the backend through ApiUser and reports only completion or failure,
 * dropping any response.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.items.AccountInfo
import rx.Completable

class SaveAccountInfoInteractor : CompletableInteractor<AccountInfo> {
    override fun interact(params: AccountInfo): Completable = ApiUser().saveAccount(params).toCompletable()
}
