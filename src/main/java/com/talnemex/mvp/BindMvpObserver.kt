package com.talnemex.mvp

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.support.v4.app.FragmentActivity

/**
 * Ends an activity's MVP pair with the activity: when it is destroyed its view is dropped, so the
 * presenter, which may outlive it, keeps no destroyed view.
 */
class BindMvpObserver(private val activity: FragmentActivity, private val mvp: MvpLifecycle<*, *>) : GenericLifecycleObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event?) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            mvp.onViewDestroyed()
            activity.lifecycle.removeObserver(this)
        }
    }
}
