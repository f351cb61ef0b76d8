package com.talnemex.utils.log;

import com.talnemex.utils.hud.HudDebug;

/**
 * Passes log lines on to the HUD debug window while that window is open.
 */
public class HudLogger {
    private static final HudLogger sInstance = new HudLogger();
    private volatile boolean mEnabled;

    public static HudLogger getInstance() {
        return sInstance;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void log(int priority, String tag, String message) {
        if (mEnabled) {
            if (priority >= android.util.Log.ERROR) {
                HudDebug.getInstance().logRed(tag + ": " + message);
            } else {
                HudDebug.getInstance().log(tag + ": " + message);
            }
        }
    }
}
