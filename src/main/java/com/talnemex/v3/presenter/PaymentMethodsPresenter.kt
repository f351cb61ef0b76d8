package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.PaymentMethods
import com.talnemex.v3.entities.payments.PaymentMethodsManager
import com.talnemex.v3.interactors.products.ObserveProductDetailsInteractor
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.payments.PaymentMethodItem

/**
 * The methods a product's plan can be paid with, to choose one. The page opens from the payment
 * flow once it has passed sign-in, the PIN and the plan, so the chosen method goes on from there,
 * as a plan with that one method does.
 */
class PaymentMethodsPresenter(
    private val productId: String,
    private val planId: String,
    private val promo: PromoCodeItem?
) : MvpPresenter<PaymentMethods.View>(), PaymentMethods.Presenter {

    private val paymentFlowPresenter = bindChildTo(PaymentFlowPresenter(), PaymentMethods.View::paymentFlowView)

    private var params: ProductPaymentParams? = null

    override fun onViewAttached() {
        super.onViewAttached()
        ObserveProductDetailsInteractor.loadProductById(productId).flatMap { product ->
            val plan = product.productPlans.plans.first { it.id == planId }
            PaymentMethodsManager.getMethods(plan).map { methods ->
                Pair(ProductPaymentParams(product, plan, pinValidated = true, detailsShown = true, promo = promo), methods)
            }
        }.toTask(key = this) { (params, methods) ->
            this.params = params
            view?.showMethods(params.plan!!, methods)
        }.runWhileViewAttached()
    }

    override fun selectMethod(method: PaymentMethodItem) {
        params?.let { paymentFlowPresenter.startPaymentFlow(it.copy(method = method)) }
    }
}
