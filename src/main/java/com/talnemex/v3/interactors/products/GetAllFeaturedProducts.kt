/*
 * Produces the state for a featured-products list: a loading state first, then a list in which
 * each featured product is marked Subscribed or Idle. The product list comes from one fetch
 * wrapped in RxSingleCache. The subscribed product ids are fetched again on every
 * subscriptions-change signal. The two streams are merged by combineLatest.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.ApiSubscriptions
import com.talnemex.difflist.WithId
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.items.FeaturedProductBannerItem
import com.talnemex.v3.items.FeaturedProductCompactItem
import com.talnemex.v3.items.FeaturedProductFullItem
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.SubscriptionItem
import rx.Observable

class GetAllFeaturedProducts : ObservableInteractor<ItemsList.State, NoParams> {
    /**
     * Each DTO becomes exactly one item, so the list keeps the server's order and count; its
     * element type is Any because it mixes full and compact items.
     */
    private val getAllFeaturedProducts = RxSingleCache<List<Any>> {
        ApiSubscriptions().getFeaturedProducts()
            .map { response ->
                response.map { dto ->
                    // Products with a banner are shown in full form, the rest in compact form
                    FeaturedProductBannerItem.fromDto(dto)?.let { banner -> FeaturedProductFullItem.fromDto(dto, banner) }
                        ?: FeaturedProductCompactItem.fromDto(dto)
                }
            }
    }

    override fun interact(params: NoParams): Observable<ItemsList.State> {
        // combineLatest emits only once both sources have a value, so the loading state from
        // startWith stays until both the subscriptions and the products have arrived. After that,
        // every new subscriptions signal re-emits the products with fresh statuses.
        return Observable.combineLatest(
            SubscriptionsManager.observeSubscriptionsChanged()
                .flatMap {
                    ApiSubscriptions().getSubscriptions()
                        .map { response ->
                            SubscriptionItem.fromDtos(response, true)
                                .map { subscription -> subscription.product.id }
                        }.toObservable()
                },
            getAllFeaturedProducts.get().toObservable(),
            { subs, products -> ItemsList.State(mapProductsAndSubs(subs, products), isLoading = false, isOffline = false) }
        ).startWith(ItemsList.State(emptyList(), isLoading = true, isOffline = false))
    }

    /**
     * Example: subs = ["a"] and products with ids "a" and "b" give "a" Subscribed and "b" Idle;
     * items of any other type pass through unchanged.
     */
    private fun mapProductsAndSubs(subs: List<String>, products: List<Any>) =
        products.map { product ->
            when (product) {
                is FeaturedProductCompactItem -> product.copy(paymentStatus = getPaymentStatusFromSubscriptions(product, subs))
                is FeaturedProductFullItem -> product.copy(paymentStatus = getPaymentStatusFromSubscriptions(product, subs))
                else -> product
            }
        }

    private fun getPaymentStatusFromSubscriptions(item: WithId, subs: List<String>) =
        if (subs.contains(item.id)) PaymentStatus.Subscribed else PaymentStatus.Idle
}
