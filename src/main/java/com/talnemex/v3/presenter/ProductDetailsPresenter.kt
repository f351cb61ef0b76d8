/*
 * Shows a product's screen state and drives three child presenters: payment flow, unsubscribe flow
 * and the list of the product's content. The screen state is observed from each attach and starts
 * as LOADING. Every emission stores its product, and a changed product points contentPresenter at
 * that product's content. A payment can start only after a product has arrived, while
 * unsubscribing needs only the subscription item.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.ProductDetails
import com.talnemex.v3.interactors.core.ObserveScreenStateInteractor
import com.talnemex.v3.interactors.products.GetContentByProductInteractor
import com.talnemex.v3.interactors.products.ObserveProductDetailsInteractor
import com.talnemex.v3.items.NamedItem
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import com.talnemex.v3.items.SubscriptionItem

class ProductDetailsPresenter(
    observeProductDetails: ObserveProductDetailsInteractor
) : MvpPresenter<ProductDetails.View>(),
    ProductDetails.Presenter {

    /**
     * These secondary constructors build the details interactor from either a product id or a full
     * product item.
     */
    constructor(productId: String) : this(ObserveProductDetailsInteractor(productId))
    constructor(product: ProductItem) : this(ObserveProductDetailsInteractor(product))

    private val paymentFlowPresenter = bindChildTo(
        PaymentFlowPresenter(),
        ProductDetails.View::paymentFlowView
    )

    private val unsubscribeFlowPresenter = bindChildTo(
        UnsubscribeFlowPresenter(),
        ProductDetails.View::unsubscribeFlowView
    )

    /**
     * The initial null is written to the backing field without running the setter, so
     * contentPresenter, which is declared further down, is not touched during construction.
     */
    private var product: ProductItem? = null
        set(value) {
            if (value != field) {
                field = value
                // Setting null leaves the content list configured for the previous product.
                if (value != null) {
                    contentPresenter.setItemsChunkInteractor(
                        GetContentByProductInteractor(),
                        NamedItem(value.id, value.name)
                    )
                }
            }
        }

    private val contentPresenter = bindChildTo(
        ItemsListPresenter(),
        ProductDetails.View::availableContentView
    )

    /**
     * Wraps the product details stream with LOADING as the initial screen state.
     */
    private val observeScreenState =
        ObserveScreenStateInteractor(observeProductDetails, ScreenState(ScreenStatus.LOADING))

    override fun onViewAttached() {
        super.onViewAttached()
        observeScreenState {
            // The product is updated before the state is shown, so startPaymentFlow sees the
            // latest emitted product.
            product = it.content?.product
            view?.showState(it)
        }
    }

    override fun startPaymentFlow(plan: PlanItem) {
        // Does nothing until a product has been emitted.
        product?.let {
            paymentFlowPresenter.startPaymentFlow(
                ProductPaymentParams(
                    it,
                    plan,
                    false,
                    false,
                    true
                )
            )
        }
    }

    override fun unsubscribe(subscription: SubscriptionItem) {
        unsubscribeFlowPresenter.startUnsubscribeFlow(subscription)
    }
}
