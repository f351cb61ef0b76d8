package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the user id of "if_analytics_login" on the trackers; a null id clears it on logout.
 */
public class LoginTracker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final TvTracker.MultipleTracker tracker = TvTracker.getInstance();

		if (tracker != null) {
			tracker.set("&uid", intent.getStringExtra("user_id"));
		}
	}
}
