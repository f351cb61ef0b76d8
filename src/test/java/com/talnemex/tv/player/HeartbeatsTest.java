/*
 * Plays a registered test stream through the application's media player with two heartbeat
 * listeners, both sending to a local backend stub. One is built from heartbeat data in the stat
 * arguments, the other from a plain URL with a 1000 ms value. The test waits until both services
 * have sent a watch action, stops the player, and waits for an end action from each. It then
 * expects each service's actions to begin with start and watch and to finish with end. The actions
 * are read from the action query parameter of each recorded request line.
 */
package com.talnemex.tv.player;

import android.os.Bundle;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.data.HeartbeatData;
import com.talnemex.heartbeat.HeartbeatService;
import com.talnemex.utils.RosingHeartbeatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatsTest {
    private static final String URL = "http://streams.test/vod/heartbeat.m3u8";

    @Test
    public void heartbeatsPingStartWatchAndEndOfAStream() throws Exception {
        BackendStub server = BackendStub.start();
        try {
            Streams.add(URL, 600_000);
            final TalneMexMediaPlayer player = ApplicationBase.getInstance().createMediaPlayer();
            final Bundle args = new Bundle();
            args.putParcelable(RosingHeartbeatService.KEY_HEARTBEAT, new HeartbeatData(server.url() + "beacon/heartbeat/rosing?id=1", 1));
            // The provider answers position and duration from the live player, and the heartbeat
            // data comes from the stat arguments it returns.
            player.addMediaPlayerEventsListener(new RosingHeartbeatService(new PlayerHeartbeatService.PlayerInfoProvider() {
                @Override
                public Bundle getPlayerStatArgs() {
                    return args;
                }

                @Override
                public int getTimestamp() {
                    return player.getCurrentPosition();
                }

                @Override
                public int getDuration() {
                    return player.getDuration();
                }
            }));
            player.addMediaPlayerEventsListener(HeartbeatService.Companion.createIfValid(server.url() + "beacon/heartbeat/vod?id=1", 1000L));
            // start is called only after preparation has completed, as the platform player
            // requires after prepareAsync.
            player.setOnPreparedListener(mp -> player.start());
            player.setDataSource(URL);
            player.prepareAsync();

            Streams.waitFor(() -> actions(server, "rosing").contains("watch") && actions(server, "vod").contains("watch"));
            player.stop();
            Streams.waitFor(() -> actions(server, "rosing").contains("end") && actions(server, "vod").contains("end"));

            for (String service : new String[]{"rosing", "vod"}) {
                List<String> actions = actions(server, service);
                // Only the first two actions and the last one are checked, so any number of
                // further pings between them is allowed; the service name serves as the failure
                // message.
                assertEquals(service, Arrays.asList("start", "watch", "end"),
                        Arrays.asList(actions.get(0), actions.get(1), actions.get(actions.size() - 1)));
            }
        } finally {
            // Stopped in finally, so a failed wait does not leave the stub running for later
            // tests.
            server.stop();
        }
    }

    private static List<String> actions(BackendStub server, String service) {
        List<String> actions = new ArrayList<>();
        for (String request : server.requests()) {
            if (request.startsWith("GET /beacon/heartbeat/" + service + "?")) {
                // The pattern keeps just the word after action=; a request line without that
                // parameter does not match, and replaceAll returns it whole.
                actions.add(request.replaceAll(".*[?&]action=(\\w+).*", "$1"));
            }
        }
        return actions;
    }
}
