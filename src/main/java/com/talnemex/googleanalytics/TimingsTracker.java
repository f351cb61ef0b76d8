/*
 * Sends each broadcast as one timing hit through every tracker of TvTracker's MultipleTracker, or
 * sends nothing while that instance is null.
 */
package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Sends "if_analytics_timings" as a timing hit: the action names the timed variable.
 */
public class TimingsTracker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final TvTracker.MultipleTracker tracker = TvTracker.getInstance();

		if (tracker != null) {
			// A missing "val" extra sends a timing value of 0.
			tracker.send(new HitBuilders.TimingBuilder()
					.setCategory(intent.getStringExtra("cat"))
					.setValue(intent.getLongExtra("val", 0))
					.setVariable(intent.getStringExtra("act"))
					.setLabel(intent.getStringExtra("labl"))
					.build());
		}
	}
}
