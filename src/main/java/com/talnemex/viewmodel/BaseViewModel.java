package com.talnemex.viewmodel;

import android.databinding.BaseObservable;

import com.talnemex.app.TvApplication;

/**
 * Observable view model that needs no screen: its texts come from the application.
 */
public abstract class BaseViewModel extends BaseObservable {
    protected String getString(int resId) {
        return TvApplication.getInstance().getString(resId);
    }
}
