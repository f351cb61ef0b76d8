package com.talnemex.baselib.recievers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnemex.baselib.activity.WebViewActivity;
import com.talnemex.baselib.app.LastActivityFoundCallback;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;

import java.util.List;

/**
 * Opens a link from a broadcast. "market" URIs go to ACTION_VIEW; others open in an external
 * browser or in WebViewActivity.
 */
public class HandleWebTargetReciever extends BroadcastReceiver {
	public final static String MARKET_SCHEME = "market";
	private final static String DEFAULT_BROWSER_PACKAGE = "com.android.browser";
	private final static String DEFAULT_BROWSER_CLASS = "com.android.browser.BrowserActivity";

	protected final Context mContext;
	protected String mTitle;

	public HandleWebTargetReciever(Context context) {
		mContext = context;
	}

	@Deprecated
	public HandleWebTargetReciever(LastActivityFoundCallback lafc,
			Context context) {
		mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getBundleExtra("bundle");
		String target = null;
		boolean def_browser = false;
		// With a "bundle" extra the link is read from "href" and def_browser stays false, so
		// WebViewActivity is used. Otherwise "target" is used, and default_browser defaults to
		// true.
		if (null != bundle) {
			bundle.setClassLoader(getClass().getClassLoader());
			target = bundle.getString("href");
		} else {
			def_browser = intent.getBooleanExtra("default_browser", true);
			target = intent.getStringExtra("target");
		}
		mTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
		if (!TextUtils.isEmpty(target)) {
			Uri uri = Uri.parse(target);
			if (null != uri) {
				String scheme = uri.getScheme();
				if (null != scheme && scheme.equals(MARKET_SCHEME)) {
					Intent market = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(market);
				} else if (def_browser) {
					openInBrowser(uri);
				} else {
					openInWebViewActivity(uri, intent);
				}
			}
		}
	}

	/**
	 * Pins the intent to the first activity that resolves it, or to the stock browser if none do.
	 * With no last activity, no component is set.
	 */
	protected void openInBrowser(Uri uri) {
		int flags = Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_FROM_BACKGROUND;
		Intent intent = new Intent(Intent.ACTION_VIEW, uri).setFlags(flags);
		Activity last_activity = LastStartedActivityLink.getActivity();
		if (null != last_activity) {
			PackageManager pm = last_activity.getPackageManager();
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			if (list.size() > 0) {
				ActivityInfo targetActivity = list.get(0).activityInfo;
				intent.setClassName(targetActivity.packageName,
						targetActivity.name);
			} else {
				intent.setClassName(DEFAULT_BROWSER_PACKAGE,
						DEFAULT_BROWSER_CLASS);
			}
		}
		startActivity(intent);
	}

	protected void openInWebViewActivity(Uri uri, Intent intent) {
		// Copying the broadcast intent keeps all of its extras for WebViewActivity.
		Intent web_intent = new Intent(intent);
		web_intent.setClass(mContext, WebViewActivity.class);
		web_intent.setData(uri);
		web_intent.putExtra(Intent.EXTRA_TITLE, mTitle);
		startActivity(web_intent);
	}

	/**
	 * Starts only through the last started activity and does nothing without one. On
	 * ActivityNotFoundException it retries with the component cleared, so the system resolves the
	 * intent. Other failures are ignored.
	 */
	private void startActivity(Intent intent) {
		Activity lastActivity = LastStartedActivityLink.getActivity();
		if (null != lastActivity) {
			try {
				lastActivity.startActivity(intent);
			} catch (ActivityNotFoundException aex) {
				try {
					intent.setComponent(null);
					lastActivity.startActivity(intent);
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
		}
	}
}
