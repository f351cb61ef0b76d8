/*
 * Product details screen. The presenter is built from the "item" extra when it is a ProductItem,
 * and otherwise from the "id" extra. The view is built after activity_simple_list is set as the
 * content.
 */
package com.talnemex.v3.activity

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.ProgressBar
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ProductDetailsPresenter
import com.talnemex.v3.view.ProductDetailsView

class ProductDetailsActivity : MvpActivity<ProductDetailsPresenter, ProductDetailsView>() {

    override fun createMvpPresenter(): ProductDetailsPresenter {
        // An "item" of another type is treated as missing and falls through to the id. If "id" is
        // also absent, !! throws.
        return intent.getSerializableExtra("item")
                ?.let { it as? ProductItem }
                ?.let ( ::ProductDetailsPresenter )
                ?: ProductDetailsPresenter(intent.getStringExtra("id")!!)
    }

    override fun createMvpView(): ProductDetailsView {
        // The layout must be set before the lookups below, and each !! throws if that id is not in
        // the layout.
        setContentView(R.layout.activity_simple_list)
        return ProductDetailsView(
                activity = this,
                list = findViewById<RecyclerView>(R.id.grid)!!,
                loadingIndicator = findViewById<ProgressBar>(R.id.loadingIndicator)!!,
                toolbar = findViewById<Toolbar>(R.id.toolbar)!!,
                router = RouterImpl(this, true)
        )
    }
}
