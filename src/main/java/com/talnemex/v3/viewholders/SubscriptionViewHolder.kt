package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.utils.setTextOrHide
import com.talnemex.v3.items.SubscriptionItem

/**
 * The user's subscription to the product, with the button that cancels it.
 */
class SubscriptionViewHolder(itemView: View, onUnsubscribeClick: (SubscriptionItem) -> Unit) : TypedViewHolder<SubscriptionItem>(itemView) {
    private val expiresAt: TextView = itemView.findViewById(R.id.expiresAt)!!
    private val unsubscribeButton: Button = itemView.findViewById(R.id.unsubscribeButton)!!

    init {
        unsubscribeButton.setOnClickListener { item?.let(onUnsubscribeClick) }
    }

    override fun bind(item: SubscriptionItem) {
        // The date part of the ISO time, e.g. "2036-01-01".
        expiresAt.setTextOrHide(item.expiresAt?.let { resources.getString(R.string.subscription_active_until, it.substringBefore('T')) })
    }
}
