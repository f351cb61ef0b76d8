/*
 * Unsubscribe contract: the view asks to confirm a subscription and reports success or error; the
 * presenter performs it.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.SubscriptionItem

object UnsubscribeFlow {
    interface View {
        fun confirmUnsubscribe(subscription: SubscriptionItem)
        fun showUnsubscribed()
        fun showUnsubscribeError()
    }

    interface Presenter {
        fun unsubscribe(subscription: SubscriptionItem)
    }
}
