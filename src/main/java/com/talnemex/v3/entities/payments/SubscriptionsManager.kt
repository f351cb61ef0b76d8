package com.talnemex.v3.entities.payments

import com.talnemex.api.ApiSubscriptions
import com.talnemex.v3.entities.payments.pendings.InvoicePendingsManager
import com.talnemex.v3.entities.payments.pendings.LocalPendingsManager
import com.talnemex.v3.items.SubscriptionItem
import java.lang.System.currentTimeMillis
import rx.Completable
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

/**
 * Tells when the user's subscriptions change: a payment went through or an unsubscription ended.
 */
object SubscriptionsManager {
    private val subscriptionsChanged = PublishSubject.create<Long>().toSerialized()
    private val pendingUnsubscriptions = BehaviorSubject.create<Set<String>>(emptySet())

    init {
        Observable.merge(LocalPendingsManager.observePaymentCompleted(), InvoicePendingsManager.observePaymentCompleted())
            .filter { it.data.error == null }
            .subscribe { subscriptionsChanged.onNext(it.timestamp) }
    }

    /**
     * Emits the time of each change, and the current time at once.
     */
    fun observeSubscriptionsChanged(): Observable<Long> = subscriptionsChanged.startWith(currentTimeMillis())

    /**
     * The ids of the subscriptions being cancelled now.
     */
    fun observePendingUnsubscriptions(): Observable<Collection<String>> = pendingUnsubscriptions.map { it }

    fun unsubscribe(subscription: SubscriptionItem): Completable = ApiSubscriptions().unsubscribe(subscription.id)
        .toCompletable()
        .doOnSubscribe { updatePending { it + subscription.id } }
        .doOnTerminate {
            updatePending { it - subscription.id }
            subscriptionsChanged.onNext(currentTimeMillis())
        }

    @Synchronized
    private fun updatePending(change: (Set<String>) -> Set<String>) = pendingUnsubscriptions.onNext(change(pendingUnsubscriptions.value))
}
