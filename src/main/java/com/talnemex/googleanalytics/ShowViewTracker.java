/*
 * Sends a screen view named after the fragment part of the broadcast intent's data URI. Nothing is
 * sent when no tracker instance exists.
 */
package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;

public class ShowViewTracker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final TvTracker.MultipleTracker tracker = TvTracker.getInstance();

		if (tracker != null) {
			// The URI fragment, the part after '#', becomes the screen name.
			tracker.setScreenName(intent.getData().getFragment());
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
}
