/*
 * Sets up analytics when a broadcast is received. It sets TvTracker's app id and version,
 * recreates its instance, and registers receivers on the local broadcast manager.
 * CustomFieldsTracker is always registered; every other tracker is registered only when its
 * boolean resource is true.
 */
package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.text.TextUtils;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat;

public class LibraryInit extends BroadcastReceiver {
	private static final String INTENT_FILTER_PROMO = "if_analytics_promo";
	private static final String INTENT_FILTER_LOGIN = "if_analytics_login";
	private static final String INTENT_FILTER_TIMINGS = "if_analytics_timings";
	private static final String INTENT_FILTER_VIEW = "if_analytics_view";
	private static final String INTENT_FILTER_ACTION = "if_analytics_action";
	/**
	 * View intents must carry data with this scheme to match the filter; ShowViewTracker reads the
	 * screen name from that data.
	 */
	private static final String INTENT_FILTER_VIEW_SCHEME = "SCHEME_viewname";

	@Override
	public void onReceive(Context context, Intent intent) {
        final ApplicationBase app = ApplicationBase.getInstance();
		final Resources rsc = app.getResources();
		final TvLocalBroadcastManager lbm = TvLocalBroadcastManager.getInstance();
		final StringBuilder ver = new StringBuilder();

		// The override applies only when the string is non-empty; otherwise TvTracker keeps its
		// own app id.
		final String appId = rsc.getString(R.string.ga_tracker_override_app_id);
		if (!TextUtils.isEmpty(appId))
			TvTracker.setAppId(appId);

		// Builds "versionName(versionCode)". If the lookup fails, the version sent is an empty
		// string.
		try {
			final PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ver.append(pi.versionName).append("(").append(pi.versionCode).append(")");
		} catch (final Exception e) {
			LogTv.e(this, e);
		}
		TvTracker.setAppVersion(ver.toString());
		// App id and version are set before this call. The same ga_tracker_activity flag also
		// decides the lifecycle registration below.
		TvTracker.recreateInstance(null, rsc.getBoolean(R.bool.ga_tracker_activity));

		lbm.registerReceiver(new CustomFieldsTracker(), new IntentFilter("if_custom_fields"));

		if (rsc.getBoolean(R.bool.ga_tracker_activity))
			ActivityLifecycleCompat.registerActivityLifecycleCallbacks(app, new ActivityEventsTracker(context));

		if (rsc.getBoolean(R.bool.ga_tracker_showView)) {
			final IntentFilter filter = new IntentFilter(INTENT_FILTER_VIEW);
			filter.addDataScheme(INTENT_FILTER_VIEW_SCHEME);
			lbm.registerReceiver(new ShowViewTracker(), filter);
		}

		if (rsc.getBoolean(R.bool.ga_tracker_events)) {
			final IntentFilter filter = new IntentFilter(INTENT_FILTER_ACTION);
			lbm.registerReceiver(new EventsTracker(), filter);
		}

		if (rsc.getBoolean(R.bool.ga_tracker_timings)) {
			final IntentFilter filter = new IntentFilter(INTENT_FILTER_TIMINGS);
			lbm.registerReceiver(new TimingsTracker(), filter);
		}

		if (rsc.getBoolean(R.bool.ga_tracker_login)) {
			final IntentFilter filter = new IntentFilter(INTENT_FILTER_LOGIN);
			lbm.registerReceiver(new LoginTracker(), filter);
		}

		// Each action gets its own EcommerceTracker instance, and the received action picks the
		// hit format.
		if (rsc.getBoolean(R.bool.ga_tracker_ecommerce)) {
			lbm.registerReceiver(new EcommerceTracker(), new IntentFilter("if_analytics_ecommerce"));
			lbm.registerReceiver(new EcommerceTracker(), new IntentFilter("if_analytics_ecommerce_v4"));
		}

		if (rsc.getBoolean(R.bool.ga_tracker_promo)) {
			final IntentFilter filter = new IntentFilter(INTENT_FILTER_PROMO);
			lbm.registerReceiver(new PromoTracker(), filter);
		}
	}
}
