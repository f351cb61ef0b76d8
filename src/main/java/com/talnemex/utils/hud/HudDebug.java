/*
 * Keeps one process-wide controller that binds HudDebugService and forwards log lines to it while
 * bound. The open state survives restarts through a preference that stores 0 when closed and the
 * auto-erase mode plus one when open. Calling init at startup reopens the window in that mode.
 */
package com.talnemex.utils.hud;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.utils.log.HudLogger;

public class HudDebug {
    private static final String PREF_DEBUG_VIEW = "Debug_view";
    private static HudDebug mInstance = null;

    private HudDebugService mDebugView = null;
    private ServiceConnection mDebugViewConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                // Opens the overlay once bound; until then every log call is silently dropped.
                mDebugView = (HudDebugService) ((HUDBase.LocalBinder) binder).getService();
                mDebugView.openView();
            } catch (Throwable e) {
                // On failure the service is unbound so the next showDebugWindow binds afresh.
                mDebugView = null;
                // Unbound, so the next showDebugWindow binds afresh and gets a new callback.
                ApplicationBase.getInstance().unbindService(this);
                return;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private HudDebug() {
    }

    public static HudDebug getInstance() {
        if (mInstance == null) {
            mInstance = new HudDebug();
        }

        return mInstance;
    }

    public void init(Context context) {
        int autoErase = PreferenceUtil.getInt(PREF_DEBUG_VIEW, 0);
        if (autoErase != 0) {
            // Undoes the +1 stored by showDebugWindow: a stored 3 reopens with mode 2.
            showDebugWindow(context, --autoErase);
        }
    }

    public void log(String str) {
        if (mDebugView != null) {
            mDebugView.add(0, str);
        }
    }

    public void logRed(String str) {
        if (mDebugView != null) {
            mDebugView.addRed(0, str);
        }
    }

    public void log(int streamId, String str) {
        if (mDebugView != null) {
            mDebugView.add(streamId, str);
        }
    }

    public void log(int streamId, int color, String str) {
        if (mDebugView != null) {
            mDebugView.addColor(streamId, color, str);
        }
    }

    /**
     * @return whether the debug window service is bound
     */
    public boolean isDebugWindowOpened() {
        return mDebugView != null;
    }

    /**
     * Opens the debug window if it is closed, closes it otherwise.
     *
     * @param context
     * @param AUTO_ERASE auto-erase mode passed to the debug service
     */
    public void showDebugWindow(@NonNull Context context, int AUTO_ERASE) {
        // The application context is used for both bind and unbind, so the binding outlives any
        // activity.
        context = context.getApplicationContext();
        if (mDebugView == null) {
            HudLogger.getInstance().setEnabled(true);
            // Stored plus one so that mode 0 is still distinguishable from the closed value 0.
            PreferenceUtil.setInt(PREF_DEBUG_VIEW, AUTO_ERASE + 1);

            Intent intent = new Intent(context, HudDebugService.class);
            intent.putExtra("AUTO_ERASE", AUTO_ERASE);
            context.bindService(intent, mDebugViewConnection, Context.BIND_AUTO_CREATE);
        } else {
            HudLogger.getInstance().setEnabled(false);
            PreferenceUtil.setInt(PREF_DEBUG_VIEW, 0);
            context.unbindService(mDebugViewConnection);
            mDebugView = null;
        }
    }

}
