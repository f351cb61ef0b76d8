/*
 * Maps each status of a payment response to one step: a router page, a toast, or a dialog. Router
 * pages cover sign-in, product details, payment methods, profile editing and indirect payment.
 * Toasts cover a payment already in progress or just started. Dialogs ask for the PIN or for
 * acceptance of a price or conflicting products. Both dialogs send the answer back to the
 * presenter, which goes on with the flow. Errors the presenter reports are shown as long toasts.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.PaymentFlow
import com.talnemex.v3.items.PaymentAcceptanceRequirement
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.ProductPaymentResponse
import com.talnemex.v3.items.ProductPaymentStatus.*
import com.talnemex.v3.items.payments.CashPaymentMethod
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.items.payments.MellatNewCardPayment
import com.talnemex.v3.items.payments.NewCardPaymentMethod
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.navigation.RouterImpl

/**
 * Shows each step of a payment flow: the pages it leads to, and the dialogs that take the PIN or
 * the user's acceptance before the flow goes on.
 */
class PaymentFlowView(private val activity: Activity, private val router: Router) : MvpView<PaymentFlow.Presenter>(), PaymentFlow.View {

    /**
     * Without a given router, one built on the same activity is used.
     */
    constructor(activity: Activity) : this(activity, RouterImpl(activity))

    override fun showNextStep(response: ProductPaymentResponse) {
        val params = response.paymentParams
        when (response.status) {
            NEED_AUTH -> router.signIn()
            PIN_CHECK_REQUIRED -> showPinCheck(params)
            NEED_SHOW_DETAILS -> router.showProductDetails(params.product.id, params.promo)
            // With no plan in the params, nothing happens.
            NEED_SHOW_PAYMENT_METHODS -> params.plan?.let { router.showPaymentMethods(params.product, it, params.promo) }
            NEED_FILL_PROFILE -> router.showCurrentProfileEditor()
            PAYMENT_ALREADY_IN_PROGRESS -> showMessage(R.string.payment_already_in_progress)
            SUCCESS -> showMessage(R.string.payment_started)
            // A response without the indirect payment it calls for shows nothing; the same holds
            // for an acceptance status without a requirement.
            NEED_SHOW_INDIRECT_PAYMENT -> response.indirectPayment?.let { showIndirectPayment(it) }
            ACCEPTANCE_REQUIRED -> response.acceptanceRequirement?.let { showAcceptance(params, it) }
        }
    }

    override fun showPaymentError() = showMessage(R.string.payment_error)

    override fun showWrongPin() = showMessage(R.string.wrong_pin)

    /**
     * The first matching type wins. A method matching none of the three opens the external payment
     * page.
     */
    private fun showIndirectPayment(payment: IndirectPaymentItem) = when (payment.method) {
        is MellatNewCardPayment -> router.showMellatPaymentPage(payment)
        is NewCardPaymentMethod -> router.showNewCardPayment(payment)
        is CashPaymentMethod -> router.showCashPayment(payment)
        else -> router.showExternalPayment(payment)
    }

    private fun showPinCheck(params: ProductPaymentParams) {
        // A numeric keyboard with the typed digits masked.
        val input = EditText(activity).apply { inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD }
        AlertDialog.Builder(activity)
                .setTitle(R.string.enter_pin)
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ -> presenter?.checkPin(params, input.text.toString()) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    /**
     * Once accepted, neither the conflicts nor the price are asked for again.
     */
    private fun showAcceptance(params: ProductPaymentParams, requirement: PaymentAcceptanceRequirement) {
        // For example, a price and two conflicting products give two paragraphs, the second
        // listing the products joined by commas. With neither, the message is empty.
        val message = listOfNotNull(
                requirement.paymentPrice?.let { activity.getString(R.string.payment_price_warning, it) },
                requirement.conflictProducts?.let { activity.getString(R.string.payment_conflicts_warning, it.joinToString()) }
        ).joinToString("\n\n")
        AlertDialog.Builder(activity)
                .setTitle(requirement.product.name)
                .setMessage(message)
                .setPositiveButton(R.string.payment_continue) { _, _ ->
                    presenter?.startPaymentFlow(params.copy(conflictsAccepted = true, warningShown = true))
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    /**
     * text is a string resource id.
     */
    private fun showMessage(text: Int) = Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
}
