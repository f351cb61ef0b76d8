/*
 * Turns local purchase broadcasts into hits on TvTracker's MultipleTracker, in one of two formats.
 * The "if_analytics_ecommerce_v4" action becomes a screen view carrying a product and a purchase
 * action. Any other action becomes a transaction hit plus an item hit. Nothing is sent when no
 * tracker instance exists.
 */
package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.talnemex.app.Analytics;

public class EcommerceTracker extends BroadcastReceiver {
	/**
	 * Used as the transaction affiliation and item category in the non-v4 path.
	 */
	private final static String DEFAULT_CATEGORY = "In-app Subscription";

	@Override
	public void onReceive(Context context, Intent intent) {
		final TvTracker.MultipleTracker tracker = TvTracker.getInstance();

		if (tracker != null) {
			if ("if_analytics_ecommerce_v4".equals(intent.getAction())) {
				final String sku = intent.getStringExtra("sku");
				final String labl = intent.getStringExtra("labl");
				final String ord = intent.getStringExtra("ord");
				final String cat = intent.getStringExtra("cat");
				// If the currency is missing or the double value is 0, "val" is parsed again as a
				// string. When that parse fails, the earlier values stay, possibly a 0 price and
				// null currency.
				Double val = intent.getDoubleExtra("val", 0);
				String cur = intent.getStringExtra("cur");
				if ((cur == null) || (val == 0)) {
					final Analytics.Price price = Analytics.parsePrice(intent.getStringExtra("val"));

					if (price != null) {
						val = price.getValue();
						cur = price.getCurrency();
					}
				}

				final Product product = new Product()
							.setId(sku)
							.setName(labl)
							.setCategory(cat)
							.setPrice(val)
							.setQuantity(1);

				final ProductAction productAction = new ProductAction("purchase")
							.setTransactionId(ord)
							.setTransactionRevenue(val);

				// Custom fields from the tracker are added to the builder before it is built.
				final HitBuilders.ScreenViewBuilder builder = tracker.appendCustomFields(new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(productAction));

				// The screen name and currency are set on the tracker itself rather than on this
				// hit's builder.
				tracker.setScreenName("transaction");
				tracker.set("&cu", cur);
				tracker.send(builder.build());
			} else {
				// This path needs a parseable price and sends nothing without one. Both hits share
				// the order id, with tax and shipping 0 and quantity 1.
				final Analytics.Price price = Analytics.parsePrice(intent.getStringExtra("val"));
				if (price == null) {
					return;
				}

				tracker.send(new HitBuilders.TransactionBuilder()
					.setTransactionId(intent.getStringExtra("ord"))
					.setAffiliation(DEFAULT_CATEGORY)
					.setRevenue(price.getValue())
					.setTax(0.0)
					.setShipping(0.0)
					.setCurrencyCode(price.getCurrency())
					.build());
	
				tracker.send(new HitBuilders.ItemBuilder()
					.setTransactionId(intent.getStringExtra("ord"))
					.setName(intent.getStringExtra("labl"))
					.setSku(intent.getStringExtra("sku"))
					.setCategory(DEFAULT_CATEGORY)
					.setPrice(price.getValue())
					.setQuantity(1)
					.setCurrencyCode(price.getCurrency())
					.build());
			}
		}
	}
}
