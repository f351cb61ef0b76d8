/*
 * On each broadcast it prepares shared app-wide services. On API 16 and lower it first checks that
 * the WebView SQLite databases open and recreates any that don't. It then creates the common
 * notification channel and starts the connection and storage-mount managers against the
 * application. ParcelUtil is pointed at the application's class loader, and a lifecycle callback
 * later swaps in each newly created activity's loader. Repair failures are reported through
 * AppBugsnag rather than thrown, so setup continues.
 */
package com.talnemex.libcommonutils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libbugsnag.AppBugsnag;
import com.talnemex.libcommonutils.managers.ConnectionManager;
import com.talnemex.libcommonutils.managers.StorageMountManager;
import com.talnemex.libcommonutils.notifications.NotificationsHelper;
import com.talnemex.libcommonutils.parcel.ParcelUtil;
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat;

public class LibraryInit extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the other steps; its outer catch of Throwable keeps a failed repair from
        // stopping the initialisation below.
        repairIfWebViewCorrupted(context);
        NotificationsHelper.getInstance().createCommonChannel(context);
		
		ConnectionManager.getInstance().init(ApplicationBase.getInstance());
		StorageMountManager.getInstance().init(ApplicationBase.getInstance());
		ParcelUtil.setClassLoader(ApplicationBase.getInstance().getClassLoader());
		// On every activity creation ParcelUtil is switched to that activity's class loader, so
		// the most recently created activity's loader is the one in use.
		ActivityLifecycleCompat.registerActivityLifecycleCallbacks(ApplicationBase.getInstance(),
				new AbstractActivityLifecycleCallbacks() {
					@Override
					public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
						ParcelUtil.setClassLoader(activity.getClassLoader());
					}
				});
    }

    public static void repairIfWebViewCorrupted(Context context) {
        // Recreates the WebView databases when they can't be opened (API 16 and lower)
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                SQLiteDatabase webviewDb;
                try {
                    // Opening is the test: if it throws, the file is deleted, created again empty,
                    // and the recovery is reported.
                    webviewDb = context.openOrCreateDatabase("webview.db", Context.MODE_PRIVATE, null);
                } catch (Throwable e) {
                    context.deleteDatabase("webview.db");
                    webviewDb = context
                            .openOrCreateDatabase("webview.db", Context.MODE_PRIVATE, null);
                    AppBugsnag.bugsnagNotify("WebView restored success", null);
                }
                // Closed at once; the handle only proves the file opens.
                webviewDb.close();

                SQLiteDatabase webviewCacheDb;
                try {
                    // Checked separately, so a broken cache database alone doesn't cause
                    // webview.db to be deleted.
                    webviewCacheDb = context
                            .openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
                } catch (Throwable e) {
                    context.deleteDatabase("webviewCache.db");
                    webviewCacheDb = context
                            .openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
                    AppBugsnag.bugsnagNotify("WebView restored success (cache)", null);
                }
                webviewCacheDb.close();
            }
        } catch (Throwable e) {
            // Reached when a reopen after deletion also fails; the failure is reported, not
            // rethrown.
            AppBugsnag.bugsnagNotify("WebView restore fail", null);
        }
    }
}
