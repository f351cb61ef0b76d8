package com.talnemex.v3.items

/**
 * The step of the offer to rate the app: first the question whether the app is liked, then, for a
 * yes, the offer to rate it in the store, for a no, the offer to send feedback.
 */
enum class VoteOfferState { STATE_QUESTION, STATE_VOTE, STATE_FEEDBACK }
