/*
 * Binds a product's name and description. The row click and the pay button reach two different
 * handlers, and each receives the whole product.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.utils.setTextOrHide
import com.talnemex.v3.items.ProductItem

/**
 * A product that gives access to the content: a click shows it, its button pays for it.
 */
class ProductViewHolder(
    itemView: View,
    onProductClick: (ProductItem) -> Unit,
    onPayButtonClick: (ProductItem) -> Unit
) : TypedViewHolder<ProductItem>(itemView, onProductClick) {
    private val name: TextView = itemView.findViewById(R.id.productName)!!
    private val description: TextView = itemView.findViewById(R.id.productDescription)!!
    private val pay: Button = itemView.findViewById(R.id.productPay)!!

    init {
        // Set once for the holder's life. It reads the item bound at tap time, so a recycled row
        // pays for its current product; with no item bound, a tap does nothing.
        pay.setOnClickListener { item?.let(onPayButtonClick) }
    }

    override fun bind(item: ProductItem) {
        name.text = item.name
        description.setTextOrHide(item.description)
    }
}
