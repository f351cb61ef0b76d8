package com.talnemex.utils;

import rx.Subscriber;

/**
 * Takes each value in call(); errors are logged and go no further.
 */
public abstract class SuppressErrorSubscriber<T> extends Subscriber<T> {

    public abstract void call(T value);

    @Override
    public void onNext(T value) {
        call(value);
    }

    @Override
    public void onError(Throwable e) {
        LogTv.e(this, e);
    }

    @Override
    public void onCompleted() {
    }
}
