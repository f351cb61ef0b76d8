/*
 * Works out, as an RxJava Single, which step of a product payment comes next, and starts the
 * payment when no other step is pending. interact checks authorization synchronously, then the
 * pin, then whether details must be shown. After that, the method list and the conflicting product
 * names are loaded one after the other, and a single method leads to acceptance checks and then to
 * an immediate payment or to an indirect one built from an invoice or an external form. Each gate
 * is skipped once its flag in paymentParams is set (pinValidated, detailsShown, conflictsAccepted,
 * warningShown), and every response carries the same paymentParams back.
 */
package com.talnemex.v3.interactors.payment

import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.HttpError
import com.talnemex.api.TokenAuthenticator
import com.talnemex.data.subscriptions.InvoiceData
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.entities.payments.PaymentMethodsManager
import com.talnemex.v3.entities.payments.inapp.InAppBilling
import com.talnemex.v3.items.PaymentAcceptanceRequirement
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.ProductPaymentResponse
import com.talnemex.v3.items.ProductPaymentStatus
import com.talnemex.v3.items.ProductPaymentStatus.*
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.payments.CashPaymentMethod
import com.talnemex.v3.items.payments.ExternalPaymentMethod
import com.talnemex.v3.items.payments.InAppPaymentMethod
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.items.payments.IndirectPaymentMethodItem
import com.talnemex.v3.items.payments.MellatNewCardPayment
import com.talnemex.v3.items.payments.NewCardPaymentMethod
import com.talnemex.v3.items.payments.PaymentMethodItem

import rx.Single

/**
 * Decides the next step of the payment flow for a product:
 * - authorization or pin check when they are required
 * - product details when the plan is not chosen yet
 * - acceptance of conflicting products or of the price warning
 * - otherwise the payment with the selected plan
 */
data class StartPaymentFlowInteractor(internal val paymentParams: ProductPaymentParams) : SingleInteractor<ProductPaymentResponse, NoParams> {
    /**
     * The details condition groups as (hasMorePlans && !detailsShown) || plan == null, so a
     * missing plan always leads to NEED_SHOW_DETAILS, even when hasMorePlans is false.
     */
    override fun interact(params: NoParams) = when {
        // Checked before any pin or network request, so an unauthorized user gets NEED_AUTH
        // without one.
        TokenAuthenticator.getInstance().userNeedAuth() -> simpleResult(NEED_AUTH)
        else -> isPinCheckRequired().flatMap { isRequired ->
            when {
                // If pin check is required, then pin should be checked first
                isRequired -> simpleResult(PIN_CHECK_REQUIRED)
                // The user still has to choose a plan
                paymentParams.product.productPlans.hasMorePlans && !paymentParams.detailsShown || paymentParams.plan == null -> simpleResult(NEED_SHOW_DETAILS)
                // If plan is chosen we can start immediate payment if possible
                else -> startImmediatePaymentIfPossible(paymentParams.plan)
            }
        }
    }

    /**
     * Once the pin is validated, PinVerificationManager is not consulted at all.
     */
    private fun isPinCheckRequired() = if (paymentParams.pinValidated)
        Single.just(false)
    else
        PinVerificationManager.isPinCheckRequiredForSecurity()

    /**
     * Only a single available method leads straight to payment. Zero or several methods return
     * NEED_SHOW_PAYMENT_METHODS so the user can pick one; the method picked is then the only one.
     */
    private fun startImmediatePaymentIfPossible(plan: PlanItem) =
            (paymentParams.method?.let { Single.just(listOf(it)) } ?: PaymentMethodsManager.getMethods(plan))
                    .flatMap { findConflictProductsNames(plan).map { conflictProducts -> Pair(it, conflictProducts) } }
                    .flatMap { (methods, conflictProducts) ->
                        methods.singleOrNull()?.let { method ->
                            startPaymentBySelectedMethod(method, plan, conflictProducts)
                        } ?: simpleResult(NEED_SHOW_PAYMENT_METHODS)
                    }
                    .onErrorReturn { error ->
                        tryGetErrorStatus(error)?.let {
                            // Only the two HTTP error codes in tryGetErrorStatus become a
                            // response. Any other error, whether from loading methods, from the
                            // conflict lookup or from the payment step, is rethrown and ends the
                            // Single with an error.
                            ProductPaymentResponse(paymentParams, it)
                        } ?: throw error
                    }

    /**
     * Both acceptance checks are evaluated first, and either one alone stops the payment. When
     * both apply, they come back together in one ACCEPTANCE_REQUIRED response.
     */
    internal fun startPaymentBySelectedMethod(method: PaymentMethodItem, plan: PlanItem, conflictProducts: List<String>): Single<ProductPaymentResponse> {
        val conflictsAcceptanceRequired = conflictProducts.isNotEmpty() && !paymentParams.conflictsAccepted

        // A promo phase takes precedence over the first phase.
        val phase = plan.promoPhase ?: plan.firstPhase
        // Comparing with == false means a null phase counts as free. Example:
        // warningRequired=true, warningShown=false and isFreeForMethod=false give true, while a
        // null phase gives false.
        val freeTrialWarningRequired = method.warningRequired && !paymentParams.warningShown && phase?.isFreeForMethod(method.type) == false

        return if (conflictsAcceptanceRequired || freeTrialWarningRequired) {
            // Each field is set only when its own check triggered, so a null value tells which
            // requirement does not apply.
            acceptanceRequiredResult(
                    immediatePaymentPrice = if (freeTrialWarningRequired) phase?.getFormattedPriceByMethod(method.type) else null,
                    conflictProducts = if (conflictsAcceptanceRequired) conflictProducts else null
            )
        } else {
            when {
                // Precondition: a method with canPayImmediate=false must be an
                // IndirectPaymentMethodItem, or the cast throws ClassCastException.
                method.canPayImmediate -> payImmediate(plan, method)
                else -> indirectMethodResult(method as IndirectPaymentMethodItem, plan)
            }
        }
    }

    private fun payImmediate(plan: PlanItem, method: PaymentMethodItem): Single<ProductPaymentResponse> =
        if (method is InAppPaymentMethod) {
            // The result of startPayment is not used, so SUCCESS is emitted as soon as that call
            // returns.
            InAppBilling.startPayment(paymentParams.product, plan, method)
            simpleResult(ProductPaymentStatus.SUCCESS)
        } else {
            // Other immediate methods first create an invoice, and PayImmediateFlatMap then
            // continues from the InvoiceData.
            createInvoice(plan, method).flatMap(PayImmediateFlatMap(this, plan, method))
        }

    /**
     * If conflicts are already accepted, the API is not called. Otherwise, products with a null
     * name are dropped and repeated names are kept once, so two conflicting plans of the same
     * product yield one name.
     */
    internal fun findConflictProductsNames(plan: PlanItem): Single<List<String>> = if (paymentParams.conflictsAccepted)
        Single.just(emptyList())
    else
        ApiSubscriptions().getConflictPlans(plan.id).map { it.mapNotNull { it.product.name }.distinct() }

    /**
     * Returns null for every other error, and the caller then rethrows it.
     */
    private fun tryGetErrorStatus(error: Throwable): ProductPaymentStatus? = when {
        error is HttpError && error.hasError("requires_full_name_in_profile") -> NEED_FILL_PROFILE
        error is HttpError && error.hasError("payment_in_progress") -> PAYMENT_ALREADY_IN_PROGRESS
        else -> null
    }

    private fun indirectMethodResult(method: IndirectPaymentMethodItem, plan: PlanItem) =
            getIndirectPayment(method, plan).map {
                // Wraps the built indirect payment into a NEED_SHOW_INDIRECT_PAYMENT response.
                ProductPaymentResponse(paymentParams, NEED_SHOW_INDIRECT_PAYMENT, indirectPayment = it)
            }

    /**
     * The when branches are tested in order. Only the external form skips invoice creation. An
     * unsupported type throws while the Single is being built; inside the flatMap of
     * startImmediatePaymentIfPossible, RxJava turns that into an error.
     */
    private fun getIndirectPayment(method: IndirectPaymentMethodItem, plan: PlanItem) =
            when (method) {
                is ExternalPaymentMethod -> ApiSubscriptions().getExternalPaymentForm(plan.id).map {
                    IndirectPaymentItem.externalPayment(it, method, plan, paymentParams.product)
                }
                is MellatNewCardPayment -> createInvoice(plan, method).flatMap(MellatNewCardInvoiceFlatMap(this, method, plan))
                is NewCardPaymentMethod -> createInvoice(plan, method).flatMap(NewCardInvoiceFlatMap(this, method, plan))
                is CashPaymentMethod -> createInvoice(plan, method).flatMap(CashInvoiceFlatMap(this, method, plan))
                else -> throw IllegalArgumentException("Payment method not supported")
            }

    /**
     * The promo defaults to paymentParams.promo, and a missing promo sends a null code. toSingle
     * fails if the source emits no item or more than one.
     */
    private fun createInvoice(plan: PlanItem, method: PaymentMethodItem, promo: PromoCodeItem? = paymentParams.promo): Single<InvoiceData> =
            ApiSubscriptions()
                    .createInvoice(plan.id, method.type, promo?.code)
                    .map(CreateInvoiceMapper)
                    .toSingle()

    /**
     * Returns at once without a network call, and the product in the requirement is always
     * paymentParams.product.
     */
    private fun acceptanceRequiredResult(immediatePaymentPrice: String?, conflictProducts: List<String>?) = Single.just(ProductPaymentResponse(
            paymentParams = paymentParams,
            status = ACCEPTANCE_REQUIRED,
            acceptanceRequirement = PaymentAcceptanceRequirement(
                    product = paymentParams.product,
                    paymentPrice = immediatePaymentPrice,
                    conflictProducts = conflictProducts
            )
    ))

    /**
     * Carries only the status and the unchanged paymentParams, with no acceptance requirement and
     * no indirect payment.
     */
    internal fun simpleResult(status: ProductPaymentStatus) = Single.just(ProductPaymentResponse(paymentParams, status))
}
