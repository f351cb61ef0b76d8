package com.talnemex.utils;

import android.databinding.Observable;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Passes on the changes of one property once it has stayed unchanged for the idle time, on the
 * main thread: a burst of changes gives one call.
 */
public abstract class IdlePropertyChangedCallback<T extends Observable> extends FilteredPropertyChangedCallback<T> {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mIdleMs;

    public IdlePropertyChangedCallback(long idle, TimeUnit unit, int propertyId) {
        super(propertyId);
        mIdleMs = unit.toMillis(idle);
    }

    @Override
    public void onFilteredPropertyChange(final T sender, final int propertyId) {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onIdle(sender, propertyId);
            }
        }, mIdleMs);
    }

    public abstract void onIdle(T sender, int propertyId);
}
