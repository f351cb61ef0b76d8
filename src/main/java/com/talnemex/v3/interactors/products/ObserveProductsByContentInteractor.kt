/*
 * Emits the products a user could buy to reach some content, or an empty list when the content is
 * already accessible. Each subscriptions-change signal re-checks access. Only while access is
 * denied does it follow a product stream. That stream reloads on each change, drops products
 * already subscribed to and re-emits whenever payment statuses change.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.Log
import com.talnemex.v3.entities.payments.PaymentStatusManager
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.interactors.accessability.CheckAccessibilityInteractor
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SubscriptionItem
import rx.Observable
import rx.Single
import rx.functions.Func2

class ObserveProductsByContentInteractor : ObservableInteractor<List<ProductItem>, PlayableContentInfo> {
    private val checkAccess = CheckAccessibilityInteractor()

    override fun interact(params: PlayableContentInfo): Observable<List<ProductItem>> = SubscriptionsManager
        .observeSubscriptionsChanged()
        .switchMap {
            Log.d(this, "check access caused by subscriptions change")
            // switchMap drops a pending access check when a newer change arrives. The
            // distinctUntilChanged below keeps the product stream from restarting unless the
            // access result actually flips.
            checkAccess.interact(params.content).toObservable()
        }
        .distinctUntilChanged()
        .switchMap { accessAllowed ->
            if (accessAllowed)
                Observable.just(emptyList<ProductItem>())
            else
                observeProductList(params)
        }

    private fun observeProductList(content: PlayableContentInfo): Observable<List<ProductItem>> {
        // Products loaded for each subscriptions change, remembered by the change time
        val productsByChangeTime = HashMap<Long, List<ProductItem>>()
        // The statuses value only triggers a re-emission of the list loaded for the latest change
        // time. getOrPut keeps the first list stored for a change time, and the map lives only as
        // long as this one stream.
        return Observable.combineLatest(
            SubscriptionsManager
                .observeSubscriptionsChanged()
                .switchMap { changeTime ->
                    loadProductsByContent(content)
                        .map { products -> changeTime to products }
                        .toObservable()
                },
            PaymentStatusManager.observeProductsStatuses(),
            Func2 { globalChanges: Pair<Long, List<ProductItem>>, statuses: Any? ->
                productsByChangeTime.getOrPut(globalChanges.first) { globalChanges.second } to statuses
            }
        ).map { (products, _) -> products }
    }

    /**
     * Unauthorized users get an empty list without a network call. Otherwise the products for
     * content.idsForProducts are fetched, then any product whose id has an active subscription is
     * removed.
     */
    private fun loadProductsByContent(content: PlayableContentInfo): Single<List<ProductItem>> =
        if (TokenAuthenticator.getInstance().isUserAuthorized)
            ApiSubscriptions()
                .getProducts(content.idsForProducts)
                .map { dtos -> dtos.map { ProductItem.fromDto(it) } }
                .flatMap { productItems ->
                    loadProductsIdsWithActiveSubscription()
                        .map { subscribedIds -> productItems.filterNot { subscribedIds.contains(it.id) } }
                }
        else
            Single.just(emptyList())

    /**
     * Passes the same true flag to SubscriptionItem.fromDtos as the featured-products interactor
     * does, so both derive subscribed product ids the same way.
     */
    private fun loadProductsIdsWithActiveSubscription(): Single<List<String>> =
        ApiSubscriptions()
            .getSubscriptions()
            .map { response ->
                SubscriptionItem.fromDtos(response, true)
                    .map { subscription -> subscription.product.id }
            }
}
