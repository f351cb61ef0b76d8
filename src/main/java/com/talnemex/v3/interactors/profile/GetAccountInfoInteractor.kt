/*
 * Fetches the account through ApiUser and unwraps the response's data field; toSingle fails unless
 * exactly one value arrives.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.v3.items.AccountInfo
import rx.Single

class GetAccountInfoInteractor : SingleInteractor<AccountInfo, NoParams> {
    override fun interact(params: NoParams): Single<AccountInfo> = ApiUser().account.map { it.data }.toSingle()
}
