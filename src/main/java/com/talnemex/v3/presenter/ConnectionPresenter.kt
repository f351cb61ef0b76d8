package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.entities.utils.OfflineUtil

/**
 * Tells the listener of every change of connectivity while its parent has a view. It needs no view
 * of its own.
 */
class ConnectionPresenter(private val listener: OnConnectionStatusChangedListener) : MvpPresenter<Any?>() {

    interface OnConnectionStatusChangedListener {
        fun onConnectionRestored()
        fun onConnectionDropped()
    }

    init {
        setViewRequired(false)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(OfflineUtil.observeOffline().toTask { offline ->
            if (offline) listener.onConnectionDropped() else listener.onConnectionRestored()
        })
    }
}
