/*
 * Serves both shapes of a featured product with one row type. The full item supplies its banner
 * and its description's name; the compact item supplies its icon and plain name. Both then go
 * through show, which takes the formatted price of the first plan's primary phase and the payment
 * status.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.utils.setVisible
import com.talnemex.v3.items.FeaturedProductCompactItem
import com.talnemex.v3.items.FeaturedProductFullItem
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.widgets.BaseImageView

/**
 * A featured product: its banner (full) or icon (compact), name, first plan's price, and a mark
 * when the user is subscribed.
 */
class FeaturedProductViewHolder<T : Any>(itemView: View, onItemClick: (T) -> Unit) : TypedViewHolder<T>(itemView, onItemClick) {
    private val image: BaseImageView = itemView.findViewById(R.id.image)!!
    private val name: TextView = itemView.findViewById(R.id.name)!!
    private val price: TextView = itemView.findViewById(R.id.price)!!
    private val subscribed: View = itemView.findViewById(R.id.subscribed)!!

    override fun bind(item: T) {
        // An item of any other type matches neither branch, and no view is touched.
        when (item) {
            is FeaturedProductFullItem -> {
                image.setImageEntity(item.banner.banner)
                // With no plans, or a first plan lacking a primary phase or a price, the price
                // text passed on is null.
                show(item.description.name, item.plans.plans.firstOrNull()?.primaryPhase?.price?.formatted, item.paymentStatus)
            }
            is FeaturedProductCompactItem -> {
                image.setImageEntity(item.icon)
                show(item.name, item.plans.plans.firstOrNull()?.primaryPhase?.price?.formatted, item.paymentStatus)
            }
        }
    }

    private fun show(productName: String?, formattedPrice: String?, status: PaymentStatus) {
        name.text = productName
        price.text = formattedPrice
        // Only the Subscribed status shows the mark; every other status hides it.
        subscribed.setVisible(status == PaymentStatus.Subscribed)
    }
}
