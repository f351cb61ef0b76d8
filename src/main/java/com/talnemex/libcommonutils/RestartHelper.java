/*
 * Restarts the app by scheduling the package's launch activity to start 100 ms later through
 * AlarmManager and then killing the current process. The TV (leanback) launch intent is preferred,
 * with the normal launcher intent as the fallback. If neither exists, or there is no
 * PackageManager, nothing happens and the process keeps running.
 */
package com.talnemex.libcommonutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talnemex.utils.lifecycle.LastStartedActivityLink;

@SuppressLint("NewApi")
public class RestartHelper {

    public static void restartApp(final Context context) {
        // Restart by Alarm
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            final String packageName = context.getPackageName();
            Intent startActivity = packageManager.getLeanbackLaunchIntentForPackage(packageName);
            if (startActivity == null) {
                startActivity = packageManager.getLaunchIntentForPackage(packageName);
            }
            if (startActivity != null) {
                // Clears activities above the launch activity if it is already in the task.
                startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                final PendingIntent restartPendingIntent = PendingIntent
                        .getActivity(context, 223344, startActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // From KitKat on, set() may be deferred, so setExact keeps the delay near 100
                    // ms; RTC doesn't wake a sleeping device.
                    am.setExact(AlarmManager.RTC, System.currentTimeMillis() + 100, restartPendingIntent);
                } else {
                    am.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartPendingIntent);
                }

                // Closing app immediately
                final Activity activity = LastStartedActivityLink.getActivity();
                if (activity != null) {
                    // Finishes this activity and those below it in its task with the same
                    // affinity.
                    activity.finishAffinity();
                }
                System.runFinalizersOnExit(true);
                // The alarm is held by the system, so it still fires after this process dies and
                // launches the app fresh.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
}
