/*
 * Builds one Google Analytics event hit from a broadcast's extras, with the promotion attached,
 * and sends it through each tracker of TvTracker's MultipleTracker.
 */
package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Promotion;

/**
 * Sends "if_analytics_promo" as an event hit carrying the promotion: a click when "isclk" is set,
 * else a view of it.
 */
public class PromoTracker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final TvTracker.MultipleTracker tracker = TvTracker.getInstance();

		// Before recreateInstance has run there is no instance, and the broadcast sends nothing.
		if (tracker != null) {
			// Each promotion field is null when its extra is missing.
			final Promotion promotion = new Promotion()
					.setId(intent.getStringExtra("id"))
					.setName(intent.getStringExtra("name"))
					.setCreative(intent.getStringExtra("cre"))
					.setPosition(intent.getStringExtra("pos"));
			// Without an "isclk" extra the hit counts as a view.
			final boolean isClick = intent.getBooleanExtra("isclk", false);

			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(intent.getStringExtra("cat"))
					.setAction(intent.getStringExtra("act"))
					.setLabel(intent.getStringExtra("labl"))
					.addPromotion(promotion)
					.setPromotionAction(isClick ? Promotion.ACTION_CLICK : Promotion.ACTION_VIEW)
					.build());
		}
	}
}
