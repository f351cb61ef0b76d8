package com.talnemex.utils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Subscriptions held until cleanup unsubscribes them all; it takes new ones afterwards.
 */
public class SubscriptionsQueue {
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public synchronized void enqueue(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    public synchronized void cleanup() {
        mSubscriptions.unsubscribe();
        mSubscriptions = new CompositeSubscription();
    }
}
