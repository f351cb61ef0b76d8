package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Keeps the custom fields of "if_custom_fields" for the screen views that follow.
 */
public class CustomFieldsTracker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final TvTracker.MultipleTracker tracker = TvTracker.getInstance();
		final Bundle fields = intent.getBundleExtra("cust");

		if (tracker != null && fields != null) {
			tracker.setCustomFields(fields);
		}
	}
}
