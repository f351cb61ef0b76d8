/*
 * Supplies an RxJava subscriber base and two factories whose only reaction to an error is to log
 * it through LogTv under a shared tag and print the stack trace. Completion is ignored, and so is
 * each item sent to the subscriber from empty().
 */
package com.talnemex.utils;

import android.support.annotation.CallSuper;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Basic subscriber, that does nothing on onCompleted() and only logs errors
 */
public abstract class LogErrorSubscriber<T> extends Subscriber<T> {
    public static final String TAG = "RxJava Observable Error";

    @Override
    public void onCompleted() {
    }

    @CallSuper
    @Override
    public void onError(Throwable e) {
        LogTv.e(TAG, e);
        e.printStackTrace();
    }

    public static <S> Subscriber<S> empty() {
        return new LogErrorSubscriber<S>() {
            @Override
            public void onNext(S s) {

            }
        };
    }

    /**
     * Pass this as the error callback to subscribe calls that take separate actions.
     */
    public static Action1<Throwable> emptyAction() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogTv.e(TAG, throwable);
                throwable.printStackTrace();
            }
        };
    }
}
