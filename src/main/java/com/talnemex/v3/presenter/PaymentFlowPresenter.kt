/*
 * Starts a payment for the given params and shows the next step the backend returns. A PIN check
 * can come first and only lets a valid PIN through.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.PaymentFlow
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.entities.payments.pendings.InvoicePendingsManager
import com.talnemex.v3.interactors.payment.StartPaymentFlowInteractor
import com.talnemex.v3.items.ProductPaymentParams

class PaymentFlowPresenter : MvpPresenter<PaymentFlow.View>(), PaymentFlow.Presenter {

    /**
     * A payment opened on a page of its own stays pending until the gateway tells how it ended.
     */
    override fun startPaymentFlow(params: ProductPaymentParams) {
        // The task is keyed to this presenter and tied to the view. Errors show a payment error.
        // An indirect payment with a payment id is recorded as pending under its product and plan
        // ids, and the next step is shown either way.
        StartPaymentFlowInteractor(params).toTask(key = this, onError = { view?.showPaymentError() }) { response ->
            response.indirectPayment?.let { payment ->
                payment.paymentId?.let { InvoicePendingsManager.onPaymentStarted(payment.product.id, payment.plan.id, it) }
            }
            view?.showNextStep(response)
        }.runWhileViewAttached()
    }

    /**
     * A valid PIN restarts the flow with pinValidated set; a wrong PIN sends nothing.
     */
    override fun checkPin(params: ProductPaymentParams, pin: String) {
        if (PinVerificationManager.isPinValid(pin)) {
            startPaymentFlow(params.copy(pinValidated = true))
        } else {
            view?.showWrongPin()
        }
    }
}
