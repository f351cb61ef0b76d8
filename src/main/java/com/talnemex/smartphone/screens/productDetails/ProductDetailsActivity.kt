/*
 * Opens the product details screen. It builds the MVP view from a router, inflater, dialogs holder
 * and fragment manager, then gets a presenter tied to the activity lifecycle under a fixed key.
 * The bind observer is registered before the view is handed to that lifecycle.
 */
package com.talnemex.smartphone.screens.productDetails

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.features.products.GetProductInfoInteractor
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.inflater.ActivityViewInflater
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.navigation.RouterImpl

class ProductDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mvpView = ProductDetailsView(
            router = RouterImpl(this),
            inflater = ActivityViewInflater(this),
            activity = this,
            dialogsProvider = ScreenDialogsHolder(this, this),
            childFragmentManager = supportFragmentManager
        )
        val mvpLifecycle = MvpLifecycle.withActivityLifecycle(this, "presenterKey") {
            // The factory reads the intent when it runs and prefers a serialized featured product
            // over the plain id extra; with neither present, id!! throws.
            val featuredProduct = intent?.getSerializableExtra("featured_product") as? FeaturedProductItem
            val id = intent.getStringExtra("id")
            ProductDetailsPresenter(
                featuredProduct?.id ?: id!!,
                featuredProduct?.let { GetProductInfoInteractor(it) }
                    ?: GetProductInfoInteractor(id!!),
                null,
                false
            )
        }
        // The observer receives both the activity and mvpLifecycle, and it is added before
        // onViewCreated.
        lifecycle.addObserver(MvpBindObserver(this, mvpLifecycle))
        mvpLifecycle.onViewCreated(mvpView)
    }
}
