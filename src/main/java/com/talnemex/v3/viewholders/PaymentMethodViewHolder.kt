package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.utils.setTextOrHide
import com.talnemex.v3.items.payments.PaymentMethodItem

/**
 * A payment method to choose: its name, and its price where the plan's methods cost differently.
 */
class PaymentMethodViewHolder(itemView: View, onMethodClick: (PaymentMethodItem) -> Unit) :
        TypedViewHolder<PaymentMethodItem>(itemView, onMethodClick) {
    private val name: TextView = itemView.findViewById(R.id.name)!!
    private val price: TextView = itemView.findViewById(R.id.price)!!

    override fun bind(item: PaymentMethodItem) {
        name.text = item.title
        price.setTextOrHide(item.formattedPrice)
    }
}
