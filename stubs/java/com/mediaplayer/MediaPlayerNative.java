package com.mediaplayer;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the vendor's native player engine (com.mediaplayer, a device renderer shipped as
 * .so libraries with its DRM modules). It renders nothing itself: the player that holds it plays
 * through the platform player. It keeps the engine's statistics events, one per playback state
 * change, and hands them out once through getStatistic(), and answers the root check.
 */
public class MediaPlayerNative {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    private final ArrayList<String> mEvents = new ArrayList<>();
    private boolean mStatistic = true;

    public boolean isRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void setStatistic(boolean enabled) {
        mStatistic = enabled;
        if (!enabled) {
            mEvents.clear();
        }
    }

    /**
     * Records a state change ("p" playing, "pd" paused, "b" buffering) at the given position, in
     * the statistics payload form "c:time:position:state;".
     */
    public synchronized void onStateChanged(String state, int positionMs) {
        if (mStatistic) {
            mEvents.add("c:" + System.currentTimeMillis() + ":" + positionMs + ":" + state + ";");
        }
    }

    /**
     * The events since the last call; an empty array when there are none, null when statistics
     * are off.
     */
    public synchronized String[] getStatistic() {
        if (!mStatistic) {
            return null;
        }
        final String[] events = mEvents.toArray(new String[mEvents.size()]);
        mEvents.clear();
        return events;
    }

    public synchronized void release() {
        mEvents.clear();
    }
}
