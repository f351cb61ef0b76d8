/*
 * Holds one bound flag that a layout can use to show or hide a progress overlay.
 */
package com.talnemex.v3.view

import android.databinding.BaseObservable
import android.databinding.ObservableBoolean

/**
 * A bound progress overlay.
 */
class LoadingIndicatorView : BaseObservable() {
    val isVisible = ObservableBoolean()
}
