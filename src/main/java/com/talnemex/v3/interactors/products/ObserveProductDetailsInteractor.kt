/*
 * Builds a live stream of content for a product details screen. It loads the product, then looks
 * for a subscription to that product, and switches to one of two update streams. Without a
 * subscription, it combines payment-error state and pending-plan state into Plans content. With a
 * subscription, it watches pending unsubscriptions and reports unsubscribing, unsubscribe success
 * or the plain subscription. Because switchMap is used, each new outer emission cancels the
 * previous inner stream.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.ApiSubscriptions
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.payments.PaymentErrorsManager
import com.talnemex.v3.entities.payments.PaymentPendingsManager
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.items.ProductDetailsContent
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SubscriptionItem
import rx.Observable
import rx.Single
import rx.functions.Func2

class ObserveProductDetailsInteractor(private val loadProduct: Single<ProductItem>) : ObservableInteractor<ProductDetailsContent, NoParams> {

    /**
     * Wraps an already available product in a Single, so interact does no product lookup.
     */
    constructor(product: ProductItem) : this(Single.just(product))

    /**
     * Loads the product through loadProductById, so interact fails whenever that lookup fails.
     */
    constructor(productId: String) : this(loadProductById(productId))

    override fun interact(params: NoParams): Observable<ProductDetailsContent> =
        loadProduct.toObservable().switchMap { product ->
            getProductSubscription(product)
                .defaultIfEmpty(null)
                .switchMap { subscription ->
                    if (subscription == null) {
                        // The timestamp is read once, when this branch is chosen, and stays the
                        // same for every later emission of the branch.
                        observePlanChanges(product, System.currentTimeMillis())
                    } else {
                        observeSubscriptionChanges(product, System.currentTimeMillis(), subscription)
                    }
                }
        }

    /**
     * Fetches all subscriptions and converts the first one whose product id matches; if none
     * matches it emits null, which selects the plans branch in interact.
     */
    private fun getProductSubscription(product: ProductItem) =
        ApiSubscriptions().getSubscriptions().map { subscriptions ->
            subscriptions.firstOrNull { subscription ->
                subscription.product.id == product.id
            }?.let { SubscriptionItem.fromDto(it) }
        }.toObservable()

    private fun observePlanChanges(product: ProductItem, globalTimestamp: Long): Observable<ProductDetailsContent> {
        // Id of the plan that was pending on the previous emission
        var lastPendingPlanId: String? = null
        // combineLatest emits nothing until both sources have emitted once. After that, a change
        // in either one produces new Plans content.
        return Observable.combineLatest(
            PaymentErrorsManager.observeProductsWithError()
                .map { items -> items.any { paymentError -> paymentError.productId == product.id } }
                .distinctUntilChanged(),
            PaymentPendingsManager
                .observePendingPlanByProduct(product.id)
                .map { pendingPlan ->
                    val wasPending = lastPendingPlanId != null
                    // lastPendingPlanId belongs to one call of this method, so completed is true
                    // only on the emission where a pending plan disappears. For example, if the
                    // emissions are plan A, then null, then null again, completed is false, then
                    // true, then false.
                    lastPendingPlanId = pendingPlan?.id
                    ObserveContent(
                        content = product,
                        pendingPlan = pendingPlan?.let { PendingPlan(it, globalTimestamp) },
                        completed = wasPending && pendingPlan == null
                    )
                },
            Func2 { hasPaymentError: Boolean, content: ObserveContent ->
                ProductDetailsContent.Plans(
                    product = product,
                    observeContent = content,
                    hasPaymentError = hasPaymentError
                )
            })
    }

    private fun observeSubscriptionChanges(
        product: ProductItem,
        globalTimestamp: Long,
        subscription: SubscriptionItem
    ): Observable<ProductDetailsContent> {
        // Local to one branch, and it only ever holds this subscription's id. Once the id has been
        // seen pending, it stays marked for the rest of the branch.
        val unsubscribedSubscriptionsIds = hashSetOf<String>()
        return SubscriptionsManager.observePendingUnsubscriptions().map { unsubscriptions ->
            val pending = if (unsubscriptions.contains(subscription.id)) {
                globalTimestamp
            } else {
                null
            }

            if (pending != null) {
                unsubscribedSubscriptionsIds.add(subscription.id)
            }
            when {
                // If the subscription is in the pending set, it is reported as unsubscribing.
                pending != null -> ProductDetailsContent.Subscription(
                    product = product,
                    subscription = subscription,
                    unsubscribing = true
                )
                // If the subscription was pending earlier but no longer is, the unsubscribe is
                // reported as finished. If it was never seen pending, the else case reports the
                // plain subscription.
                unsubscribedSubscriptionsIds.contains(subscription.id) -> ProductDetailsContent.UnsubscribeSuccess(
                    product = product,
                    subscription = subscription
                )
                else -> ProductDetailsContent.Subscription(
                    product = product,
                    subscription = subscription,
                    unsubscribing = false
                )
            }
        }
    }

    /**
     * loadProductById is used by the constructor that takes an id, and its mapping converts the
     * returned dto into a ProductItem.
     */
    companion object {
        /**
         * Fails when no product has the id.
         */
        fun loadProductById(id: String): Single<ProductItem> =
            ApiSubscriptions().getProduct(id).map { dto ->
                ProductItem.fromDto(dto)
            }
    }
}
