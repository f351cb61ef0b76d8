package com.talnemex.viewmodel

import com.talnemex.mvp.MvpLifecycle
import com.talnemex.v3.presenter.ProductsByContentPresenter
import com.talnemex.v3.view.ProductsByContentView
import com.talnemex.v3.view.ViewContext

/**
 * The products that give access to the content, followed while the activity is resumed; the
 * presenter takes content at any time.
 * @param shownIn the view to show in; null: a new one
 */
class ProductsByContentViewModel(context: ViewModelContextDeprecated, shownIn: ProductsByContentView?) : ContextDependentViewModel(context) {
    val presenter = ProductsByContentPresenter()
    val view = shownIn ?: ProductsByContentView(object : ViewContext {
        override fun getActivity() = context.activity
    })

    init {
        @Suppress("DEPRECATION")
        MvpLifecycle<ProductsByContentPresenter, ProductsByContentView>(context.activity, presenter).onViewCreated(view)
    }
}
