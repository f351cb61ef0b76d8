package com.talnemex.utils;

import rx.CompletableSubscriber;
import rx.Subscription;

/**
 * Basic subscriber for Completable, that ignores onSubscribe() and only logs errors
 */
public abstract class LogErrorCompletableSubscriber implements CompletableSubscriber {
    /**
     * Ignores the subscription, so it is never kept for unsubscribing.
     */
    public static final String TAG = "RxJava Completable Error";

    @Override
    public void onSubscribe(Subscription s) {

    }

    @Override
    public void onError(Throwable e) {
        // Errors go both to the app log and to standard error.
        LogTv.e(TAG, e);
        e.printStackTrace();
    }
}
