package com.talnemex.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import com.talnemex.app.TvApplication
import com.talnemex.mvp.Activatable

/**
 * A receiver made of a function. register listens to a system broadcast at once; localBroadcast
 * gives an Activatable that listens to the app's local broadcast while active.
 */
class BroadcastReceiverImpl(private val onReceive: (Intent?) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) = onReceive(intent)

    fun register(action: String): BroadcastReceiverImpl = apply {
        TvApplication.instance.registerReceiver(this, IntentFilter(action))
    }

    fun localBroadcast(action: String): Activatable = object : Activatable {
        private val manager get() = LocalBroadcastManager.getInstance(TvApplication.instance)

        override fun activate() = manager.registerReceiver(this@BroadcastReceiverImpl, IntentFilter(action))

        override fun deactivate() = manager.unregisterReceiver(this@BroadcastReceiverImpl)
    }
}
