package com.talnemex.baselib.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.talnemex.utils.LogTv;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Re-delivers a broadcast by calling onReceive directly on every other receiver in this package
 * declared for the action.
 */
public class MultipleBroadcastReceiver extends BroadcastReceiver {

    /**
     * Maps an incoming action to the action used to query receivers. Unmapped actions are queried
     * as they are.
     */
    private static final Hashtable<String, String> ACTIONS = new Hashtable<String, String>();
    static {
        ACTIONS.put("com.android.vending.INSTALL_REFERRER", "com.android.vending.INSTALL_REFERRER_COMPAT");

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogTv.d(this, "Handle multiple broadcast receivers");
        String action = intent.getAction();
        String packageName = context.getPackageName();
        if(ACTIONS.containsKey(action))
            action = ACTIONS.get(action);
        List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(new Intent(action), 0);
        List<BroadcastReceiver> recievers = findReceivers(list, action, packageName);
        LogTv.d(this, "Handle multiple broadcast receivers. Found - ", recievers);
        // Each receiver gets the original intent, with its original action, not the mapped one.
        for (BroadcastReceiver reciever : recievers) {
            handleReceiver(reciever, context, intent);
        }
    }


    /**
     * A throwing receiver is logged and does not stop the remaining ones.
     */
    private boolean handleReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
        boolean success = true;
        try {
            receiver.onReceive(context, intent);
        } catch (Throwable e) {
            success = false;
            LogTv.e(this, "error in broadcast receiver - ", receiver, ". Exception - ", e);
        }
        return success;
    }


    /**
     * Only receivers from this package are used, and this class is skipped so it never calls
     * itself. Each one is created through its no-arg constructor; classes that fail to load or
     * instantiate are logged and dropped.
     */
    private List<BroadcastReceiver> findReceivers(List<ResolveInfo> list, String action, String packageName) {
        List<BroadcastReceiver> recievers = new ArrayList<BroadcastReceiver>();
        String className = getClass().getName();
        for (ResolveInfo resolveInfo : list)
            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                if (TextUtils.equals(className, resolveInfo.activityInfo.name))
                    continue;
                try {
                    Class<?> cls = Class.forName(resolveInfo.activityInfo.name);
                    BroadcastReceiver reciever = (BroadcastReceiver) cls.newInstance();
                    recievers.add(reciever);
                } catch (Exception e) {
                    LogTv.d(this, e);
                }
            }
        return recievers;
    }
}
