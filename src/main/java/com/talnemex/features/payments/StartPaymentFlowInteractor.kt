/*
 * Works out the next step of a purchase from the caller's PaymentParams and returns a
 * PaymentResponse that either asks the UI for a missing prerequisite or reports the payment as
 * started. interact checks authentication, then PIN, then subscription details; after that come
 * conflicting plans and a zero-price warning, and finally a dispatch on the payment method.
 * Indirect methods return an IndirectPaymentItem for the UI to present, while other methods pay at
 * once, most after creating an invoice. The pinValidated, detailsShown, conflictsAccepted and
 * warningShown flags let a repeated call skip steps the user has already confirmed.
 */
package com.talnemex.features.payments

import com.talnemex.api.ApiError
import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.TvApplication
import com.talnemex.data.subscriptions.InvoiceData
import com.talnemex.features.payments.PaymentParams.Info
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.entities.payments.PaymentsManager
import com.talnemex.v3.entities.payments.inapp.InAppBilling
import com.talnemex.v3.items.PaymentAcceptanceRequirement
import com.talnemex.v3.items.ProductPaymentStatus
import com.talnemex.v3.items.payments.CashPaymentMethod
import com.talnemex.v3.items.payments.ExternalPaymentMethod
import com.talnemex.v3.items.payments.InAppPaymentMethod
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.items.payments.IndirectPaymentMethodItem
import com.talnemex.v3.items.payments.MellatNewCardPayment
import com.talnemex.v3.items.payments.NewCardPaymentMethod

import rx.Single

data class StartPaymentFlowInteractor(
    private val paymentParams: PaymentParams,
) {
    /**
     * Read once at construction; as a private val with no custom getter, the is-checks below can
     * smart-cast it to Info.Subscription.
     */
    private val info = paymentParams.paymentInfo

    /**
     * The first matching branch wins, so an unauthenticated user gets NEED_AUTH and the PIN
     * requirement is not even queried.
     */
    suspend fun interact(): PaymentResponse = when {
        TokenAuthenticator.getInstance().userNeedAuth() -> simpleResult(ProductPaymentStatus.NEED_AUTH)
        // await suspends until the Rx Single emits; an error from it propagates out of interact.
        isPinCheckRequired().await() -> simpleResult(ProductPaymentStatus.PIN_CHECK_REQUIRED)
        // Only subscriptions can demand a details screen; Info.Rent always falls through to the
        // payment path.
        info is Info.Subscription && info.requiresDetailsShown && !paymentParams.detailsShown -> simpleResult(
            ProductPaymentStatus.NEED_SHOW_DETAILS
        )
        else -> startImmediatePaymentIfPossible()
    }

    /**
     * Once the caller reports the PIN as validated, the manager is not consulted and the check
     * resolves to false immediately.
     */
    private fun isPinCheckRequired(): Single<Boolean> = if (paymentParams.pinValidated) {
        Single.just(false)
    } else {
        PinVerificationManager.isPinCheckRequiredForSecurity()
    }

    private suspend fun startImmediatePaymentIfPossible(): PaymentResponse {
        // This call sits outside the try, so an ApiError from the conflict lookup is not mapped to
        // a status and reaches the caller unchanged.
        val conflictProducts = findConflictProductsNames()
        return try {
            startPaymentBySelectedMethod(conflictProducts)
        } catch (e: ApiError) {
            when {
                // Only these two error codes become statuses; every other ApiError is rethrown.
                e.hasError("requires_full_name_in_profile") -> simpleResult(ProductPaymentStatus.NEED_FILL_PROFILE)
                e.hasError("payment_in_progress") -> simpleResult(ProductPaymentStatus.PAYMENT_ALREADY_IN_PROGRESS)
                else -> throw e
            }
        }
    }

    private suspend fun startPaymentBySelectedMethod(conflictProducts: List<String>): PaymentResponse {
        val needShowConflicts = conflictProducts.isNotEmpty() && !paymentParams.conflictsAccepted
        val paymentMethod = info.paymentMethod
        // The warning is raised only when the method asks for it, the user has not seen it yet,
        // and the price for this method type is exactly 0L.
        val needShowPriceWarning = paymentMethod.warningRequired && !paymentParams.warningShown &&
                paymentMethod.price.priceValue(paymentMethod.type) == 0L
        return if (needShowConflicts || needShowPriceWarning) {
            // Each part is filled only when its own flag holds; for example, conflicts without a
            // pending warning give a null price and the conflict list.
            val conflicts = conflictProducts.takeIf { needShowConflicts }
            val price = paymentMethod.takeIf { needShowPriceWarning }?.price
                ?.format(TvApplication.instance.resources, paymentMethod.type)
                ?.primaryText
            // Nothing is charged here; the UI must collect the acceptance and call again with the
            // matching flags set.
            acceptanceRequiredResult(price, conflicts)
        } else {
            when (paymentMethod) {
                is IndirectPaymentMethodItem -> indirectMethodResult(paymentMethod)
                else -> payImmediate()
            }
        }
    }

    private suspend fun payImmediate(): PaymentResponse {
        val paymentMethod = info.paymentMethod
        // The in-app path creates no invoice and hands the plan straight to InAppBilling.
        return if (paymentMethod is InAppPaymentMethod) {
            if (info !is Info.Subscription) TODO("In-app is not supported yet")

            InAppBilling.startPayment(info.productId, info.plan, paymentMethod)
            PaymentResponse(paymentParams, ProductPaymentStatus.SUCCESS)
        } else {
            // The invoice must exist first because its id is passed to payImmediate.
            val invoiceData = createInvoice()
            PaymentsManager.payImmediate(
                info.productIdentity,
                info.plan.id,
                paymentMethod,
                invoiceData.id
            ).await()
            PaymentResponse(paymentParams, ProductPaymentStatus.SUCCESS)
        }
    }

    private suspend fun findConflictProductsNames(): List<String> {
        // Returns an empty list with no network call when conflicts were already accepted or the
        // product is a rent.
        return if (paymentParams.conflictsAccepted || info !is Info.Subscription) {
            emptyList()
        } else {
            ApiSubscriptions()
                .getConflictPlans(info.plan.id)
                .map { response -> response.conflicts.map { it.title }.distinct() }
                .await()
        }
    }

    private suspend fun indirectMethodResult(method: IndirectPaymentMethodItem): PaymentResponse {
        val item = getIndirectPayment(method)
        return PaymentResponse(paymentParams, ProductPaymentStatus.NEED_SHOW_INDIRECT_PAYMENT, indirectPayment = item)
    }

    private suspend fun getIndirectPayment(method: IndirectPaymentMethodItem): IndirectPaymentItem {
        // The external form is fetched by plan id with no invoice; the three card and cash
        // branches below each create an invoice first.
        return if (method is ExternalPaymentMethod) {
            ApiSubscriptions()
                .getExternalPaymentForm(info.plan.id)
                .map {
                    IndirectPaymentItem.externalPayment(
                        dto = it,
                        method = method,
                        plan = info.plan,
                        productId = info.productIdentity,
                    )
                }
                .await()
        } else if (method is MellatNewCardPayment) {
            val invoice = createInvoice()

            ApiSubscriptions()
                .payMellat(invoice.id)
                .map {
                    // Mellat card payments are marked for polling (shouldPoll = true), unlike the
                    // plain new-card branch below.
                    IndirectPaymentItem.newCardPayment(
                        dto = it,
                        method = method,
                        plan = info.plan,
                        productId = info.productIdentity,
                        shouldPoll = true,
                    )
                }
                .await()
        } else if (method is NewCardPaymentMethod) {
            val invoice = createInvoice()

            ApiSubscriptions()
                .payNewCard(invoice.id)
                .map {
                    IndirectPaymentItem.newCardPayment(
                        dto = it,
                        method = method,
                        plan = info.plan,
                        productId = info.productIdentity,
                        shouldPoll = false,
                    )
                }
                .await()
        } else if (method is CashPaymentMethod) {
            val invoice = createInvoice()

            ApiSubscriptions()
                .payByCash(invoice.id)
                .map {
                    IndirectPaymentItem.cashPayment(
                        dto = it,
                        method = method,
                        plan = info.plan,
                        productId = info.productIdentity,
                    )
                }
                .await()
        } else {
            // Any other IndirectPaymentMethodItem subtype ends here; this is not an ApiError, so
            // the catch above rethrows it unchanged.
            throw IllegalArgumentException("Payment method not supported")
        }
    }

    /**
     * The when covers Subscription and Rent; .data unwraps whichever invoice response arrives.
     */
    private suspend fun createInvoice(): InvoiceData = when (val paymentInfo = paymentParams.paymentInfo) {
        is Info.Subscription -> {
            ApiSubscriptions().createSubscriptionInvoice(
                paymentInfo.plan.id,
                paymentInfo.paymentMethod.type,
                paymentInfo.promoCode
            ).await()
        }
        is Info.Rent -> {
            // For rents the plan id is sent as productId, along with the plan type's apiName and
            // the content id.
            ApiSubscriptions().createRentInvoice(
                productId = paymentInfo.plan.id,
                contentType = paymentInfo.plan.type.apiName,
                methodType = paymentInfo.paymentMethod.type,
                contentId = paymentInfo.content.id,
            ).await()
        }
    }.data

    private fun acceptanceRequiredResult(immediatePaymentPrice: String?, conflictProducts: List<String>?) =
        PaymentResponse(
            paymentParams,
            ProductPaymentStatus.ACCEPTANCE_REQUIRED,
            paymentAcceptanceRequirement = PaymentAcceptanceRequirement(
                productName = (info as? Info.Subscription)?.productName,
                immediatePaymentPrice = immediatePaymentPrice,
                conflictProducts = conflictProducts,
            )
        )

    /**
     * A response that carries only a status and no acceptance requirement or indirect payment.
     */
    private fun simpleResult(status: ProductPaymentStatus) = PaymentResponse(paymentParams, status)
}
