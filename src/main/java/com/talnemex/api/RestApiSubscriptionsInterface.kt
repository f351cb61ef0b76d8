/*
 * Declares Retrofit endpoints for products, plans, subscriptions, invoices, payments, payment
 * methods and in-app purchase checks. Reads are GETs with query parameters, writes are
 * form-encoded POSTs whose values come from a Field or a FieldMap, and removals are DELETEs.
 * Several calls take a QueryMap or FieldMap of extra parameters next to their own. The pay calls
 * each take an invoice id, the kind of record createInvoices posts.
 */
package com.talnemex.api

import com.talnemex.api.util.ApiQuery
import com.talnemex.api.util.BaseServerResponse
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.subscriptions.InAppValidationData
import com.talnemex.data.subscriptions.InvoiceData
import com.talnemex.data.subscriptions.PaymentMethodData
import com.talnemex.v3.dto.ExternalPaymentFormDto
import com.talnemex.v3.dto.FeaturedProductDto
import com.talnemex.v3.dto.NestedProductDto
import com.talnemex.v3.dto.subscriptions.PaymentDto
import com.talnemex.v3.dto.subscriptions.ProductDto
import com.talnemex.v3.dto.subscriptions.SubscriptionDto
import retrofit.client.Response
import retrofit.http.DELETE
import retrofit.http.Field
import retrofit.http.FieldMap
import retrofit.http.FormUrlEncoded
import retrofit.http.GET
import retrofit.http.POST
import retrofit.http.Path
import retrofit.http.Query
import retrofit.http.QueryMap
import rx.Observable

/**
 * The backend's products, subscriptions and payments calls that ApiSubscriptions makes.
 */
interface RestApiSubscriptionsInterface {

    /**
     * These are the user's own subscriptions, paged by offset and limit.
     */
    @GET("/v1/user/subscriptions")
    fun getSubscriptions(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ListItemsResponse<SubscriptionDto>>

    /**
     * A null promo code drops the promo_code parameter from the request.
     */
    @GET("/v1/products/{id}")
    fun featuredProductById(@Path("id") productId: String, @Query("promo_code") promoId: String?): Observable<OneItemResponse<FeaturedProductDto>>

    /**
     * The featured string is sent as given to filter the product list.
     */
    @GET("/v1/products")
    fun featuredProducts(@Query("offset") offset: Int, @Query("limit") limit: Int,
                         @Query("featured") types: String): Observable<ListItemsResponse<FeaturedProductDto>>

    /** Products offering the add-on addOnId, giving access to the resources of resourceIds (comma-separated), or of one id. */
    @GET("/v1/products")
    fun getProducts(@Query("add_ons") addOnId: String? = null, @Query("resource_ids") resourceIds: String? = null, @Query("id") id: String? = null,
                    @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ListItemsResponse<ProductDto>>

    /**
     * This is the same path as getProducts, filtered by promo_codes, and a null value leaves the
     * filter out.
     */
    @GET("/v1/products")
    fun getPromoProducts(@Query("promo_codes") promoId: String?, @Query("offset") offset: Int,
                         @Query("limit") limit: Int): Observable<ListItemsResponse<ProductDto>>

    @GET("/v1/user/payment_methods")
    fun getPaymentMethods(@QueryMap query: ApiQuery): Observable<ListItemsResponse<PaymentMethodData>>

    /**
     * The raw Response is returned, so no body is parsed and success shows only as a non-error
     * answer.
     */
    @DELETE("/v1/user/subscriptions/{id}")
    fun unsubscribe(@QueryMap query: Map<String, String>, @Path("id") subscriptionId: String): Observable<Response>

    @GET("/v1/user/payments/{id}")
    fun getPayments(@Path("id") id: String): Observable<OneItemResponse<PaymentDto>>

    /**
     * The plan id fills the path, and the map adds query parameters.
     */
    @GET("/v1/plans/{id}/external_payment_form")
    fun getExternalPayment(@QueryMap query: Map<String, String>, @Path("id") planId: String): Observable<OneItemResponse<ExternalPaymentFormDto>>

    /**
     * Conflicts are the nested products that the backend lists against the given plan.
     */
    @GET("/v1/plans/{id}/conflicts")
    fun getConflictPlans(@Path("id") planId: String): Observable<ListItemsResponse<NestedProductDto>>

    /**
     * All fields come from the caller's map, and the answer is parsed as InvoiceData.
     */
    @FormUrlEncoded
    @POST("/v1/user/invoices")
    fun createInvoices(@FieldMap fields: Map<String, String>): Observable<OneItemResponse<InvoiceData>>

    /**
     * This method and the ones after it differ only in path and fields, and each posts the invoice
     * id as a form field.
     */
    @FormUrlEncoded
    @POST("/v1/user/payments/operator")
    fun payOperator(@Field("invoice_id") invoiceId: String): Observable<OneItemResponse<PaymentDto>>

    @FormUrlEncoded
    @POST("/v1/user/payments/mellat")
    fun payMellat(@Field("invoice_id") invoiceId: String): Observable<OneItemResponse<PaymentDto>>

    /**
     * A saved card also needs its payment_method_id, and getPaymentMethods lists those methods.
     */
    @FormUrlEncoded
    @POST("/v1/user/payments/card")
    fun payWithExistingCard(@Field("invoice_id") invoiceId: String,
                            @Field("payment_method_id") paymentMethodId: String): Observable<OneItemResponse<PaymentDto>>

    @FormUrlEncoded
    @POST("/v1/user/payments/new_card")
    fun payWithNewCard(@Field("invoice_id") invoiceId: String): Observable<OneItemResponse<PaymentDto>>

    @FormUrlEncoded
    @POST("/v1/user/payments/cash")
    fun payByCash(@Field("invoice_id") invoiceId: String): Observable<OneItemResponse<PaymentDto>>

    /**
     * The data is parsed without a type, so only the wrapper's own fields are usable.
     */
    @FormUrlEncoded
    @POST("/v1/user/payments/promo")
    fun payByPromo(@Field("invoice_id") invoiceId: String): Observable<OneItemResponse<Any?>>

    /**
     * data and signature are sent as form fields together with the extra fields from the map.
     */
    @FormUrlEncoded
    @POST("/v1/user/in_app_purchases")
    fun validateInApp(@FieldMap query: Map<String, String>, @Field("data") data: String,
                      @Field("signature") signature: String): Observable<OneItemResponse<InAppValidationData>>

    /**
     * This reads back a validation record by the id in the path, with extra query parameters from
     * the map.
     */
    @GET("/v1/user/in_app_purchases/{id}")
    fun getInAppValidationStatus(@QueryMap query: Map<String, String>, @Path("id") id: String): Observable<OneItemResponse<InAppValidationData>>

    /**
     * Only the base response wrapper is parsed, and no item data is returned.
     */
    @DELETE("/v1/user/payment_methods/{id}")
    fun deletePaymentMethod(@QueryMap query: Map<String, String>, @Path("id") id: String): Observable<BaseServerResponse>
}
