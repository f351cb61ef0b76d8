/*
 * Describes a payment finished on a web page: the URL to open, the chosen method, plan and
 * product, an optional amount and payment id, and whether an external browser is used. The three
 * companion factories map a server form or payment response onto it, and two of them build the URL
 * by appending a suffix after the separator chosen by withHashSeparator.
 */
package com.talnemex.v3.items.payments

import com.talnemex.v3.dto.ExternalPaymentFormDto
import com.talnemex.v3.dto.subscriptions.MoneyDto
import com.talnemex.v3.dto.subscriptions.PaymentDto
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import java.io.Serializable

class IndirectPaymentItem(val paymentUrl: String,
                          val method: IndirectPaymentMethodItem,
                          val plan: PlanItem,
                          val product: ProductItem,
                          val amountToPay: MoneyDto?,
                          val paymentId: String?,
                          val externalBrowser: Boolean) : Serializable {

    companion object {
        private const val WITHOUT_MODALS = "without-modals"

        fun externalPayment(dto: ExternalPaymentFormDto, method: IndirectPaymentMethodItem, plan: PlanItem, product: ProductItem) =
                IndirectPaymentItem(dto.url, method, plan, product, null, null, dto.externalBrowser)

        /**
         * Unlike externalPayment, this keeps the payment's amount and id, and the caller chooses
         * the browser.
         */
        fun newCardPayment(dto: PaymentDto, method: IndirectPaymentMethodItem, plan: PlanItem, product: ProductItem, useExternalBrowser: Boolean) =
                IndirectPaymentItem(dto.formUrl.withHashSeparator() + WITHOUT_MODALS,
                        method, plan, product, dto.amount, dto.id, useExternalBrowser)

        /**
         * Cash always stays in-app and appends the order number to the method's instructions URL.
         */
        fun cashPayment(dto: PaymentDto, method: CashPaymentMethod, plan: PlanItem, product: ProductItem) =
                IndirectPaymentItem(method.instructionsUrl.withHashSeparator() + dto.orderNumber,
                        method, plan, product, dto.amount, dto.id, false)

        /**
         * A null URL gives an empty string with no separator; one already holding # gets & so the
         * suffix joins its fragment, e.g. form#a becomes form#a&without-modals, while form becomes
         * form#without-modals.
         */
        private fun String?.withHashSeparator() = (this ?: "") + if (this == null) "" else if (contains("#")) "&" else "#"
    }
}
