package com.spb.tv.vote;

import com.talnemex.tv.player.PlayerQOS;
import com.talnemex.tv.states.AbstractMediaPlayerEventsListener;
import com.talnemex.utils.ConnectionManager;

/**
 * Stand-in for the watch-quality vote library's listener (com.spb.tv.vote, not served): it keeps
 * the last QOS report and whether the user stopped playback; it sends nothing.
 */
public class PlayerWatchListener extends AbstractMediaPlayerEventsListener
        implements ConnectionManager.ConnectionStatusChangedCallback {
    private PlayerQOS mLastQos;
    private boolean mStoppedByUser;

    public void handleStoppedByUser() {
        mStoppedByUser = true;
    }

    public void handleQos(PlayerQOS qos) {
        mLastQos = qos;
    }

    @Override
    public void onConnectionStatusChanged(int status) {
    }
}
