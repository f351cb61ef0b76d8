package com.talnemex.viewmodel;

import android.databinding.BaseObservable;

/**
 * Observable view model of a part of a screen.
 */
public abstract class BaseViewModel extends BaseObservable {
}
