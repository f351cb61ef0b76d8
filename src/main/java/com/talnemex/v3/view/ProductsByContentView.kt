package com.talnemex.v3.view

import android.databinding.BaseObservable
import android.databinding.BindingAdapter
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.navigation.RouterImpl

/**
 * The products that give access to a content, in a block of a details screen: hidden while there
 * is none; a tap on a product opens its details.
 */
class ProductsByContentView(private val viewContext: ViewContext) : BaseObservable() {
    val products = ObservableField<List<ProductItem>>(emptyList())
    val isVisible = ObservableBoolean()

    fun showProducts(items: List<ProductItem>) {
        products.set(items)
        isVisible.set(items.isNotEmpty())
    }

    fun showProductDetails(product: ProductItem) {
        viewContext.getActivity()?.let { RouterImpl(it).showProductDetails(product.id) }
    }

    companion object {
        /**
         * One row per product in the container, each with the product's name.
         */
        @JvmStatic
        @BindingAdapter("products", "model")
        fun bindProducts(container: LinearLayout, products: List<ProductItem>?, model: ProductsByContentView?) {
            container.removeAllViews()
            products?.forEach { product ->
                val row = LayoutInflater.from(container.context).inflate(R.layout.item_product_by_content, container, false) as TextView
                row.text = product.name
                row.setOnClickListener { model?.showProductDetails(product) }
                container.addView(row)
            }
        }
    }
}
