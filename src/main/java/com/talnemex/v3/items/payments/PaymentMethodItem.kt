/*
 * Turns the payment method codes listed on a plan's primary phase into concrete payment method
 * items for display, skipping codes that yield no item. The base class holds the shared flags,
 * optional price and trial period, keeps the method code in type, and derives the list id from the
 * subclass title. fromData is the entry point; it calls createMethodItem once per code, which
 * picks a subclass by code and may return null.
 */
package com.talnemex.v3.items.payments

import com.talnemex.app.TvApplication
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import com.talnemex.v3.entities.payments.inapp.InAppBilling
import com.talnemex.v3.items.PeriodItem
import com.talnemex.v3.items.PhaseItem
import com.talnemex.v3.items.PlanItem
import java.io.Serializable

abstract class PaymentMethodItem(
        val canPayImmediate: Boolean = false,
        val warningRequired: Boolean = false,
        val formattedPrice: String?,
        val trialDuration: PeriodItem?,
        val type: String
) : WithId, Serializable {

    /**
     * Set once when the object is built, from title, with a null title giving an empty id; two
     * methods with equal titles therefore share an id.
     */
    override val id: String = title.orEmpty()

    abstract val title: String?

    companion object {
        const val TYPE_IN_APP = "android_in_app"
        const val TYPE_NEW_CARD = "new_card"
        const val TYPE_EXISTING_CARD = "existing_card"
        const val TYPE_NEW_CARD_MELLAT = "mellat_new_card"

        const val TYPE_OPERATOR = "operator"
        const val TYPE_PROMO = "promo_code"
        const val TYPE_CASH = "cash"
        const val TYPE_EXTERNAL = "external"

        private fun createMethodItem(
                method: String,
                phase: PhaseItem,
                plan: PlanItem
        ): PaymentMethodItem? {
            // The per-method price is looked up only when the phase has different prices per
            // method; otherwise price stays null for every item built below.
            val price = phase.takeIf { it.hasDifferentPrices }?.getFormattedPriceByMethod(method)
            return when (method) {
                TYPE_NEW_CARD -> NewCardPaymentMethod(price, method, plan.trialDuration)
                // Existing card, cash and unknown codes give null, which fromData then filters
                // out.
                TYPE_EXISTING_CARD -> null // Is not supported
                // Promo shows a fixed localized string in place of a price.
                TYPE_PROMO -> PromoPaymentMethodItem(TvApplication.instance.getString(R.string.subscribe_for_free), method, plan.trialDuration)
                // Yields null, and so no item, when the plan has no in-app SKU or the billing
                // service is unavailable; the SKU is passed on to the item.
                TYPE_IN_APP -> plan.inAppSku?.takeIf { InAppBilling.serviceAvailable }?.let {
                    InAppPaymentMethod(price, method, it, plan.trialDuration)
                }
                TYPE_CASH -> null
                TYPE_OPERATOR -> OperatorPaymentMethodItem(price, method, plan.trialDuration)
                TYPE_EXTERNAL -> ExternalPaymentMethod(price, method, plan.trialDuration)
                TYPE_NEW_CARD_MELLAT -> MellatNewCardPayment(price, method, plan.trialDuration)
                else -> null
            }
        }

        // Keeps the order of supportedPaymentMethods and returns an empty list when the plan has
        // no primary phase or that phase lists no methods; e.g. codes new_card, cash, operator
        // give two items.
        fun fromData(plan: PlanItem) = plan.primaryPhase
                ?.supportedPaymentMethods
                ?.map { createMethodItem(it, plan.primaryPhase, plan) }
                ?.filterNotNull()
                ?: emptyList()
    }
}
