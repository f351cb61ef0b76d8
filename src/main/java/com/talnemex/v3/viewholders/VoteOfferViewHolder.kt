/*
 * Shows one step of the rating offer. Whichever button is pressed, its callback receives the step
 * it was pressed at, so the caller decides what follows.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.VoteOfferState

/**
 * The offer to rate the app at its step, with a yes and a no.
 */
class VoteOfferViewHolder(
    itemView: View,
    onPositive: (VoteOfferState) -> Unit,
    onNegative: (VoteOfferState) -> Unit
) : TypedViewHolder<VoteOfferState>(itemView) {
    private val question: TextView = itemView.findViewById(R.id.question)!!
    private val positive: Button = itemView.findViewById(R.id.positive)!!
    private val negative: Button = itemView.findViewById(R.id.negative)!!

    init {
        positive.setOnClickListener { item?.let(onPositive) }
        negative.setOnClickListener { item?.let(onNegative) }
    }

    override fun bind(item: VoteOfferState) {
        // Only the question step uses the yes and no labels; the rate and feedback steps share the
        // ok and no-thanks pair.
        val asking = item == VoteOfferState.STATE_QUESTION
        // The when covers all three states with no else, so a new state will not compile until it
        // gets a question text.
        question.setText(when (item) {
            VoteOfferState.STATE_QUESTION -> R.string.vote_question
            VoteOfferState.STATE_VOTE -> R.string.vote_rate
            VoteOfferState.STATE_FEEDBACK -> R.string.vote_feedback
        })
        positive.setText(if (asking) R.string.vote_question_yes else R.string.vote_ok)
        negative.setText(if (asking) R.string.vote_question_no else R.string.vote_no_thanks)
    }
}
