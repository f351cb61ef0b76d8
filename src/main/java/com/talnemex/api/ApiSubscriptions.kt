/*
 * Wraps a subscriptions REST interface in RxJava calls for subscriptions, products, invoices,
 * payments, payment methods and in-app purchase validation. Paged lists hand AllItemsLoaderImpl a
 * lambda of offset and limit, ask for all items in pages of ITEMS_LIMIT_IN_RESPONSE, and emit the
 * merged response's data as a Single. Single-item calls unwrap the response's data field, some
 * after an errorWhen check on null data. Every request goes through the companion's rest property,
 * which calls creator.create() on each access, so recreateApi affects only calls made afterwards.
 */
package com.talnemex.api

import com.talnemex.api.util.AllItemsLoaderImpl
import com.talnemex.api.util.ApiQuery
import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.BaseServerResponse
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.subscriptions.InAppValidationData
import com.talnemex.data.subscriptions.InvoiceData
import com.talnemex.data.subscriptions.PaymentMethodData
import com.talnemex.utils.errorWhen
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.v3.dto.ExternalPaymentFormDto
import com.talnemex.v3.dto.FeaturedProductDto
import com.talnemex.v3.dto.NestedProductDto
import com.talnemex.v3.dto.subscriptions.PaymentDto
import com.talnemex.v3.dto.subscriptions.ProductDto
import com.talnemex.v3.dto.subscriptions.SubscriptionDto
import retrofit.client.Response
import rx.Observable
import rx.Single

class ApiSubscriptions {

    /** Get user's current subscription list. */
    fun getSubscriptions(): Single<List<SubscriptionDto>> = AllItemsLoaderImpl { offset, limit ->
        rest.getSubscriptions(offset, limit)
    }
            .getAll(ITEMS_LIMIT_IN_RESPONSE)
            .map {
                it.data
            }
            .toSingle()

    /**
     * A null promoId is passed through unchanged; the errorWhen check on null data runs before
     * data is unwrapped.
     */
    fun getFeaturedProduct(productId: String, promoId: String? = null): Single<FeaturedProductDto> {
        return rest.featuredProductById(productId, promoId)
                .errorWhen { it.data == null }
                .map {
                    it.data
                }
                .toSingle()
    }

    /**
     * The third argument is always the fixed string "featured,featured_compact", for every page
     * request.
     */
    fun getFeaturedProducts(): Single<List<FeaturedProductDto>> = AllItemsLoaderImpl { offset, limit ->
        rest.featuredProducts(offset, limit, "featured,featured_compact")
    }
            .getAll(ITEMS_LIMIT_IN_RESPONSE)
            .map {
                it.data
            }
            .toSingle()

    /**
     * Only offset and limit are named, so the interface's other parameters keep their defaults.
     */
    fun getAllProducts(): Single<List<ProductDto>> = AllItemsLoaderImpl { offset, limit ->
        rest.getProducts(offset = offset, limit = limit)
    }
            .getAll(ITEMS_LIMIT_IN_RESPONSE)
            .map {
                it.data
            }
            .toSingle()

    fun getAllPromoProducts(promoId: String?): Single<List<ProductDto>> = AllItemsLoaderImpl { offset, limit ->
        rest.getPromoProducts(promoId, offset, limit)
    }
            .getAll(ITEMS_LIMIT_IN_RESPONSE)
            .map {
                it.data
            }
            .toSingle()

    /** Get list of payment methods, user added before. */
    fun getPaymentMethods(): Observable<ListItemsResponse<PaymentMethodData>> =
            rest.getPaymentMethods(ApiQuery().fill(defQuery))

    /** Unsubscribe from plan. */
    fun unsubscribe(subscriptionId: String): Observable<Response> =
            rest.unsubscribe(defQuery, subscriptionId)

    /**
     * The ids are sent as one comma-separated string, so ["a", "b"] becomes "a,b"; the same string
     * is sent with each page.
     */
    fun getProducts(resourceIds: List<String>): Single<List<ProductDto>> = AllItemsLoaderImpl { offset, limit ->
        rest.getProducts(null, resourceIds.joinToString(","), null, offset, limit)
    }
            .getAll(ITEMS_LIMIT_IN_RESPONSE)
            .map {
                it.data
            }
            .toSingle()

    /**
     * Asks for one item and reports only whether the response data list is non-empty.
     */
    fun checkIsAnyProductsAvailable(): Single<Boolean> = rest.getProducts(offset = 0, limit = 1)
            .map {
                it.data.isNotEmpty()
            }
            .toSingle()

    /**
     * first() throws NoSuchElementException when data is empty, and inside map that becomes the
     * Single's error.
     */
    fun getProduct(id: String): Single<ProductDto> =
            rest.getProducts(id = id, offset = 0, limit = 1)
                    .map {
                        it.data.first()
                    }
                    .toSingle()

    /**
     * One request of at most 100 items with no paging; because onErrorReturn comes last, any
     * failure, including a network error, yields an empty list.
     */
    fun getProductsWithAddOn(addOnId: String): Single<List<ProductDto>> =
            rest.getProducts(
                    addOnId,
                    offset = 0,
                    limit = ITEMS_LIMIT_IN_RESPONSE
            ).toSingle()
                    .map { it.data }
                    .onErrorReturn { emptyList() }


    fun getPayment(id: String): Single<PaymentDto> =
            rest.getPayments(id)
                    .map {
                        it.data
                    }
                    .toSingle()

    /**
     * No paging here: the default query and planId go into one request, and null data is checked
     * before unwrapping.
     */
    fun getExternalPaymentForm(planId: String): Single<ExternalPaymentFormDto> =
            rest.getExternalPayment(defQuery, planId)
                    .errorWhen { it.data == null }
                    .map {
                        it.data
                    }
                    .toSingle()

    /** Get plans conflicting with the passed plan */
    fun getConflictPlans(planId: String): Single<List<NestedProductDto>> =
            rest.getConflictPlans(planId)
                    .toSingle()
                    .map { it.data }

    /** Create invoice for plan */
    fun createInvoice(
            planId: String,
            methodType: String,
            promoCode: String? = null
    ): Observable<OneItemResponse<InvoiceData>> =
            defQuery.apply {
                // Adds the plan and payment method type to the map from defQuery; promo_code is
                // put only when promoCode is non-null, and the filled map becomes the
                // createInvoices argument.
                put("plan_id", planId)
                put("payment_method_type", methodType)
                promoCode?.let { put("promo_code", it) }
            }.let(rest::createInvoices)
                    .errorWhen { it.data == null }

    /**
     * Pay invoice by operator (for example Beeline).
     */
    fun payOperator(invoiceId: String): Single<PaymentDto> =
            rest.payOperator(invoiceId)
                    .map {
                        // The payment calls here unwrap data with no errorWhen check, unlike
                        // createInvoice.
                        it.data
                    }
                    .toSingle()

    /**
     * Pay invoice by Mellat.
     */
    fun payMellat(invoiceId: String): Single<PaymentDto> =
            rest.payMellat(invoiceId)
                    .map {
                        it.data
                    }
                    .toSingle()

    /**
     * Tries to pay invoice with selected card.
     */
    fun payExistingCard(
            invoiceId: String,
            paymentMethodId: String
    ): Single<PaymentDto> =
            rest.payWithExistingCard(invoiceId, paymentMethodId)
                    .map {
                        it.data
                    }
                    .toSingle()

    /**
     * Gives payment link to pay invoice with new card.
     */
    fun payNewCard(invoiceId: String): Single<PaymentDto> =
            rest.payWithNewCard(invoiceId)
                    .map {
                        it.data
                    }
                    .toSingle()

    /** Initializes an operation waiting to pay by cash */
    fun payByCash(invoiceId: String): Single<PaymentDto> =
            rest.payByCash(invoiceId)
                    .map {
                        it.data
                    }
                    .toSingle()

    /** Activate plan for invoice by promo */
    fun payByPromo(invoiceId: String): Single<Any?> =
            rest.payByPromo(invoiceId)
                    .map {
                        // Emits whatever the response's data holds, typed Any?.
                        it.data
                    }
                    .toSingle()

    /**
     * Returns the whole response as an Observable, not a Single, after the errorWhen check on null
     * data.
     */
    fun validateInApp(data: String, signature: String): Observable<OneItemResponse<InAppValidationData>> {
        return rest.validateInApp(defQuery, data, signature).errorWhen { it.data == null }
    }

    fun getInAppValidationStatus(id: String): Single<InAppValidationData> {
        return rest.getInAppValidationStatus(defQuery, id)
                .map {
                    it.data
                }
                .toSingle()
    }

    fun deletePaymentMethod(id: String): Observable<BaseServerResponse> {
        return rest.deletePaymentMethod(defQuery, id)
    }

    companion object {
        /**
         * Page size for every paged loader and the limit of the single request in
         * getProductsWithAddOn.
         */
        private const val ITEMS_LIMIT_IN_RESPONSE = 100

        /**
         * JvmStatic lets Java callers call ApiSubscriptions.recreateApi() directly; it rebuilds
         * creator from the current server URL, error handler and token client.
         */
        @JvmStatic
        fun recreateApi() {
            creator = createApi()
        }

        /**
         * Built once when the companion initializes and replaced whenever recreateApi runs; it is
         * a public var, so other code can also assign it.
         */
        var creator: RetrofitApi<RestApiSubscriptionsInterface> = createApi()

        /**
         * Reads ServerUrl.getInstance().value at call time, so a rebuilt creator picks up the URL
         * current at that moment.
         */
        fun createApi(): RetrofitApi<RestApiSubscriptionsInterface> = RetrofitApi(
                ServerUrl.getInstance().value,
                ApiClient.getErrorHandler(),
                ApiClient.getTokenClient(),
                RestApiSubscriptionsInterface::class.java
        )

        /**
         * Evaluated on every access, so each API method uses whichever creator is current when it
         * runs.
         */
        val rest: RestApiSubscriptionsInterface
            get() = creator.create()

        /**
         * Calls ApiUtils.getDefQuery() on every access rather than caching the map.
         */
        private val defQuery: MutableMap<String, String>
            get() = ApiUtils.getDefQuery()
    }
}
