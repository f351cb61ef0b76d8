/*
 * Builds the hit from the extras cat, act, labl and val, with val defaulting to 0, and sends it
 * through the tracker that TvTracker.getInstance returns. While that returns null, the broadcast
 * is dropped.
 */
package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Sends "if_analytics_action" as an event hit.
 */
public class EventsTracker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final TvTracker.MultipleTracker tracker = TvTracker.getInstance();

		if (tracker != null) {
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(intent.getStringExtra("cat"))
					.setAction(intent.getStringExtra("act"))
					.setLabel(intent.getStringExtra("labl"))
					.setValue(intent.getLongExtra("val", 0))
					.build());
		}
	}
}
