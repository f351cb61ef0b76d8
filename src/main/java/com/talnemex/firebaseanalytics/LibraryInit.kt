/*
 * When the init broadcast arrives, registers three local receivers that pass the app's analytics
 * broadcasts to FireBase.tracker: login sets the user id, action sends an event, and view sends a
 * screen name.
 */
package com.talnemex.firebaseanalytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.talnemex.utils.TvLocalBroadcastManager

/**
 * Init receiver of the Firebase library (for "com.talnemex.tv.intent_init"): forwards the app's
 * analytics broadcasts (user id, events, screens) to [FireBase.tracker].
 */
class LibraryInit : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // Without a tracker, nothing is registered.
        val tracker = FireBase.tracker ?: return
        val lbm = TvLocalBroadcastManager.getInstance()
        lbm.registerReceiver(receiver { tracker.setUserId(it.getStringExtra("user_id")) },
                IntentFilter("if_analytics_login"))
        lbm.registerReceiver(receiver {
            // A missing category becomes an empty string and a missing value becomes 0; action and
            // label pass through whether or not they are null.
            tracker.sendEvent(it.getStringExtra("cat") ?: "", Bundle().apply {
                putString("action", it.getStringExtra("act"))
                putString("label", it.getStringExtra("labl"))
                putLong("value", it.getLongExtra("val", 0))
            })
        }, IntentFilter("if_analytics_action"))
        // The screen name is the fragment of the intent's data URI; the filter matches only data
        // with the scheme SCHEME_viewname.
        lbm.registerReceiver(receiver { it.data?.fragment?.let(tracker::sendCurrentScreenName) },
                IntentFilter("if_analytics_view").apply { addDataScheme("SCHEME_viewname") })
    }

    private fun receiver(handle: (Intent) -> Unit) = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = handle(intent)
    }
}
