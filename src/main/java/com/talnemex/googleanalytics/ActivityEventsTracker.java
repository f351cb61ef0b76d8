/*
 * Activity lifecycle callbacks that report each activity start and stop to Google Analytics and
 * push locally queued hits on every stop. The constructor builds a "versionName(versionCode)"
 * string and logs it.
 */
package com.talnemex.googleanalytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks;
import com.talnemex.utils.LogTv;

public class ActivityEventsTracker extends AbstractActivityLifecycleCallbacks {

    private static final String TAG = "ActivityEventsTracker";
    private final String mAppVersion;

    public ActivityEventsTracker(final Context c) {
        // Stays null if the package lookup throws; the error is logged and construction goes on.
        // Version 2.1 with code 45 gives "2.1(45)".
        String appVersion = null;
        try {
            final PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            appVersion = pi.versionName + "(" + pi.versionCode + ")";
        } catch (final Exception e) {
            LogTv.e(this, e);
        }
        mAppVersion = appVersion;
        LogTv.d(TAG, "ver " + mAppVersion);
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        final GoogleAnalytics tracker = GoogleAnalytics.getInstance(activity);
        tracker.reportActivityStart(activity);
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        final GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
        analytics.reportActivityStop(activity);
        // Sends the locally stored hits right away on each stop instead of leaving them for a
        // later dispatch.
        analytics.dispatchLocalHits();
    }
}
