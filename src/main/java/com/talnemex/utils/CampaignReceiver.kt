package com.talnemex.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.talnemex.app.Analytics
import com.talnemex.libcommonutils.PreferenceUtil

/**
 * Receiver for campaign referrer
 */
class CampaignReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {

        // This copy is what gets forwarded to Analytics below.
        val originIntent = Intent(intent)

        // Check for referrer and, if it is not empty, save to preferences.
        val referrerExtra: String? = originIntent.getStringExtra(CAMPAIGN_KEY)
        // An empty referrer is treated as absent, so an earlier stored value is not overwritten
        // with an empty string.
        referrerExtra
                ?.let { if (it.isEmpty()) null else it }
                ?.let {
                    PreferenceUtil.setString(PLAY_STORE_CAMPAIGN, it)
                    Log.d(this, "refferer campaign: '$it'")
                }

        // Forward the original intent to Analytics.
        Analytics.sendCompaign(context, originIntent)
    }

    companion object {

        private const val CAMPAIGN_KEY = "referrer"

        /**
         * Public so other code can read the stored referrer under this key.
         */
        const val PLAY_STORE_CAMPAIGN = "playStoreCompaign"
    }
}
