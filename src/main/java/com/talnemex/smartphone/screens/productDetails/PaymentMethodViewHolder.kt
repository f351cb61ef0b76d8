/*
 * Binds one payment method row. It sets the title and formats the price with showTrial enabled
 * into a primary text and a condition. Each of those goes to its own view through setTextOrHide.
 */
package com.talnemex.smartphone.screens.productDetails

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.utils.setTextOrHide
import com.talnemex.smartphone.R

class PaymentMethodViewHolder(
    itemView: View,
    onItemClick: ((PaymentMethodItemWrapper) -> Unit)?
) : TypedViewHolder<PaymentMethodItemWrapper>(itemView, onItemClick) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val price: TextView = itemView.findViewById(R.id.price)
    private val trialMessage: TextView = itemView.findViewById(R.id.trialMessage)

    override fun bind(item: PaymentMethodItemWrapper) {
        title.text = item.method.title
        val priceText = item.method.price.format(
            resources = resources,
            showTrial = true
        )
        // The condition text produced by the trial-enabled format feeds trialMessage, while the
        // primary text feeds price.
        price.setTextOrHide(priceText.primaryText)
        trialMessage.setTextOrHide(priceText.condition)
    }
}
