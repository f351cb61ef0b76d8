package com.talnemex.utils

import com.talnemex.tools.preferences.StringPreference
import com.talnemex.v3.items.VoteOfferState
import rx.Observable
import rx.subjects.PublishSubject

/**
 * Where the user is in the offer to rate the app, kept across starts. A yes to the question leads
 * to the store offer, a no to the feedback offer; any answer to either ends the offer for good.
 */
object VoteStateManager {
    private const val DONE = "done"
    private val stored = StringPreference("vote_offer_state", VoteOfferState.STATE_QUESTION.name)
    private val changes = PublishSubject.create<Unit>()

    private fun current(): VoteOfferState? = VoteOfferState.values().find { it.name == stored.value }

    /**
     * The step to offer now, and each next one; null once the offer is over.
     */
    fun observeState(): Observable<VoteOfferState?> = changes.startWith(Unit).map { current() }

    fun onVoteActionChanged(positive: Boolean) {
        val next = when (current()) {
            VoteOfferState.STATE_QUESTION -> if (positive) VoteOfferState.STATE_VOTE else VoteOfferState.STATE_FEEDBACK
            else -> null
        }
        stored.value = next?.name ?: DONE
        changes.onNext(Unit)
    }
}
