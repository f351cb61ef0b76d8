/*
 * Purchase flow contract: the presenter starts a payment or checks a PIN with the same params; the
 * view follows the response or reports payment or PIN errors.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.ProductPaymentResponse

object PaymentFlow {
    interface View {
        /**
         * Takes the user to the step the response names.
         */
        fun showNextStep(response: ProductPaymentResponse)
        fun showPaymentError()
        fun showWrongPin()
    }

    interface Presenter {
        fun startPaymentFlow(params: ProductPaymentParams)
        fun checkPin(params: ProductPaymentParams, pin: String)
    }
}
