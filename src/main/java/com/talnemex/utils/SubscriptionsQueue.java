package com.talnemex.utils;

import java.util.ArrayList;

import rx.Subscription;

/**
 * Holds subscriptions until cleanup() unsubscribes all of them.
 */
public class SubscriptionsQueue {
    private final ArrayList<Subscription> mSubscriptions = new ArrayList<>();

    public synchronized void enqueue(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    public synchronized void cleanup() {
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
        mSubscriptions.clear();
    }
}
