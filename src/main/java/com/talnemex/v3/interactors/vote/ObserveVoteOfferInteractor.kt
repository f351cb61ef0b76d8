package com.talnemex.v3.interactors.vote

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.VoteStateManager
import com.talnemex.v3.items.VoteOfferState
import rx.Observable

/**
 * The step of the offer to rate the app, and each change of it; null while nothing is offered.
 */
class ObserveVoteOfferInteractor : ObservableInteractor<VoteOfferState?, NoParams> {
    override fun interact(params: NoParams): Observable<VoteOfferState?> = VoteStateManager.observeState()
}
