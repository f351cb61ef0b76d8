/*
 * Works out whether the current content can be watched and emits each resulting
 * WatchAvailabilityState. Auth status, merged with subscription-change events, picks a branch:
 * auth required, EULA acceptance for unauthorized users, or the authorized checks. The authorized
 * checks run in a fixed order: content stream, platform restriction, age restriction, then an
 * access check that ends in a pin prompt, ready-to-watch or subscription offers. Mutable fields
 * carry the last content id, the content whose pin check was cleared, a shared subscriptions
 * request and the state replayed to new subscribers.
 */
package com.talnemex.v3.interactors.accessability

import com.talnemex.api.Api
import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.content.IContent
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.EulaAcceptedPreference
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.entities.payments.PaymentPendingsManager
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.items.WatchAvailabilityStatus
import rx.Observable
import rx.Single

class ObserveWatchAvailabilityInteractor(private val observeContent: ObserveChangeableContentInteractor) :
    ObservableInteractor<WatchAvailabilityState, NoParams> {

    /**
     * Compared with each incoming content id to detect a switch of content.
     */
    private var lastContentId: String? = null
    /**
     * Set when the pin check reports not required for a content, and cleared once a different
     * content arrives.
     */
    private var lastContentIdWithVerifiedPin: String? = null
    /**
     * Shared subscriptions request reused by every subscription lookup until a
     * subscriptions-changed event nulls it.
     */
    private var cachedSubscriptions: Single<List<SubscriptionItem>>? = null
    /**
     * Replayed first to each new subscriber; reset to loading whenever the content id changes.
     */
    private var lastStatusForContent = WatchAvailabilityState.loading()

    /**
     * Because of switchMap, each new auth or subscription event cancels the previous branch.
     * distinctUntilChanged then suppresses identical consecutive states.
     */
    override fun interact(params: NoParams): Observable<WatchAvailabilityState> {
        // Drops the cached subscriptions on every change and re-evaluates the state for authorized users
        val cleanSubscriptionsCacheWhenNeeded = SubscriptionsManager.observeSubscriptionsChanged()
            .doOnNext { cachedSubscriptions = null }
            .filter { TokenAuthenticator.getInstance().isUserAuthorized() }
            .map { false }
        // A subscriptions-changed event only passes the filter for an authorized user and maps to
        // false. It therefore re-enters the switchMap and restarts the authorized chain.
        return AuthStatus.observeNeedAuth()
            .mergeWith(cleanSubscriptionsCacheWhenNeeded)
            .switchMap { needAuth ->
                when {
                    needAuth -> justStateFrom(WatchAvailabilityStatus.AUTH_REQUIRED)
                    // A user who needs no auth but holds no token still goes through the EULA
                    // gate.
                    !TokenAuthenticator.getInstance().isUserAuthorized() -> observeEulaAcceptance()
                    else -> observeAuthorizedStatuses()
                }
            }
            .distinctUntilChanged()
            .startWith(lastStatusForContent)
    }

    private fun observeEulaAcceptance(): Observable<WatchAvailabilityState> {
        // Accepting the EULA switches to the same checks authorized users get; revoking it
        // switches back.
        return EulaAcceptedPreference.observe().switchMap {
            if (it) {
                observeAuthorizedStatuses()
            } else {
                justStateFrom(WatchAvailabilityStatus.EULA_ACCEPTANCE_REQUIRED)
            }
        }
    }

    private fun observeAuthorizedStatuses(): Observable<WatchAvailabilityState> {
        return observeContent.interact(NoParams())
            .doOnNext { content ->
                if (lastContentId != content?.id) {
                    lastStatusForContent = WatchAvailabilityState.loading()
                    lastContentId = content?.id
                }
                // For example, if the pin was cleared for "a" and content "b" arrives, the field
                // is nulled, so returning to "a" asks for the pin again.
                if (lastContentId != lastContentIdWithVerifiedPin) {
                    lastContentIdWithVerifiedPin = null
                }
            }
            .switchMap { content ->
                when {
                    // No content yet means the state stays loading rather than running any checks.
                    content == null -> Observable.just(WatchAvailabilityState.loading())
                    else -> observePlatformRestrictions(content)
                }
            }
    }

    private fun observePlatformRestrictions(content: IContent): Observable<WatchAvailabilityState> {
        return CheckPlatformRestrictionInteractor().interact(content)
            .toObservable()
            .switchMap { status ->
                when (status) {
                    // Both store restrictions produce the same status; only the two allowed
                    // results continue to the age check.
                    RestrictionStatus.GooglePlay -> justStateFrom(WatchAvailabilityStatus.RESTRICTED_FOR_PLATFORM)
                    RestrictionStatus.Amazon -> justStateFrom(WatchAvailabilityStatus.RESTRICTED_FOR_PLATFORM)
                    RestrictionStatus.AllowedInFree,
                    RestrictionStatus.AllowedInPaid -> observeAgeRestrictions(content)

                }
            }

    }

    private fun observeAgeRestrictions(content: IContent): Observable<WatchAvailabilityState> {
        return when {
            content.mayBeInappropriate() -> SecurityManager.observeSecuritySettings()
                .switchMap { settings ->
                    when {
                        // Blocks only when protection is enabled and a restriction is set. A null
                        // ageRestriction makes the comparison false, so the flow falls through to
                        // the access check.
                        settings.enabled && settings.ageRestriction?.isRestrictionApplied(content.ageRestriction) == true -> justStateFrom(
                            WatchAvailabilityStatus.BLOCKED_BY_AGE_RESTRICTION
                        )
                        else -> observeAccessibility(content)
                    }
                }
            else -> observeAccessibility(content)
        }
    }

    private fun justStateFrom(status: WatchAvailabilityStatus) =
        Observable.just(WatchAvailabilityState.create(status))

    /**
     * The three sources are zipped, so one state is built once all complete, and an error in any
     * of them fails the whole Single. Pending products are read as a single snapshot through
     * first().
     */
    private fun observeSubscriptionsRequirements(content: IContent): Single<WatchAvailabilityState> {
        val getProducts = ApiSubscriptions().getProducts(listOf(content.id))
            .map { dtos -> dtos.map { ProductItem.fromDto(it) } }
        return Single.zip(
            getCachedSubscriptions(),
            getProducts,
            PaymentPendingsManager.observePendingProducts().first().toSingle()
        ) { subscriptions, products, pendingProducts ->
            WatchAvailabilityState(
                listOf(WatchAvailabilityStatus.SUBSCRIPTION_REQUIRED),
                purchasableSubscriptions = products,
                availableSubscriptions = subscriptions,
                pendingProducts = pendingProducts
            )
        }
    }

    /**
     * Each subscriptions-changed emission re-runs the access check, and switchMap discards a check
     * still in flight.
     */
    private fun observeAccessibility(content: IContent): Observable<WatchAvailabilityState> =
        SubscriptionsManager.observeSubscriptionsChanged()
            .switchMap {
                Api().checkAccess(content)
                    .map { it.isAllowed }
                    // A failed access check is treated as allowed
                    .onErrorReturn { true }
            }
            .switchMap { isAllowed ->
                when {
                    isAllowed -> observePinVerificationRequired(content)
                        .map { verificationRequired ->
                            when {
                                verificationRequired -> WatchAvailabilityState.create(WatchAvailabilityStatus.READY_BUT_PIN_REQUIRED)
                                else -> WatchAvailabilityState.create(WatchAvailabilityStatus.READY_TO_WATCH)
                            }
                        }
                    else -> observeSubscriptionsRequirements(content).toObservable()
                }
            }

    private fun observePinVerificationRequired(content: IContent): Observable<Boolean> {
        return when {
            // Only content that may be inappropriate consults parental control; other content
            // never needs a pin.
            content.mayBeInappropriate() -> PinVerificationManager.observeIsPinCheckRequiredForParentalControl()
                .map { verificationRequired ->
                    if (verificationRequired) {
                        // No new check is needed once the pin was verified for this content
                        content.id != lastContentIdWithVerifiedPin
                    } else {
                        // Remembers this content so a later "required" emission for the same id
                        // does not prompt again.
                        lastContentIdWithVerifiedPin = content.id
                        false
                    }
                }
            else -> Observable.just(false)
        }
    }

    /**
     * cache() makes all subscribers share one network request and its result. The Single is stored
     * until the next subscriptions change clears it.
     */
    private fun getCachedSubscriptions(): Single<List<SubscriptionItem>> = cachedSubscriptions ?: ApiSubscriptions().getSubscriptions()
        .toObservable()
        .map { response -> response.map { SubscriptionItem.fromDto(it) } }
        .cache()
        .toSingle()
        .also {
            cachedSubscriptions = it
        }
}
