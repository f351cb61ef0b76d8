/*
 * Relaunches the app by finding the package's launch intent, scheduling it with AlarmManager
 * shortly in the future and then ending the current process. If there is no package manager or no
 * launch intent, it returns without exiting.
 */
package com.talnemex.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

@SuppressLint("NewApi")
public class RestartHelper {
    public static void restartApp(final Context context) {
        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return;
        }
        final String packageName = context.getPackageName();
        // The TV leanback launcher entry is tried first, then the regular launcher entry.
        Intent launchIntent = pm.getLeanbackLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            launchIntent = pm.getLaunchIntentForPackage(packageName);
        }

        if (launchIntent == null) {
            return;
        }

        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int mPendingIntentId = 223344;
        // FLAG_CANCEL_CURRENT replaces any pending intent still registered with this fixed request
        // code.
        final PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        final AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //Using a 100 ms lag, the app is relaunched when the alarm fires
        if (Build.VERSION.SDK_INT >= 19) {
            mgr.setExact(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        } else {
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        }

        // Kill the current process now; the scheduled alarm starts the app again.
        System.exit(0);
    }
}
