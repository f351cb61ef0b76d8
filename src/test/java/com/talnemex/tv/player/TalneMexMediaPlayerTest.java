/*
 * Runs the native player class, created through the application, on a registered test stream. It
 * checks the path from setDataSource to playback: the first four state changes, the playing flag,
 * a network bandwidth value passed to the QoS listener, and a statistics beacon sent to a local
 * backend stub. The stream's media info schedules a bandwidth info event 200 ms in. The statistics
 * manager is pointed at the stub with a one-second interval, and the wait ends once the first
 * beacon request arrives.
 */
package com.talnemex.tv.player;

import android.os.Bundle;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.libtvmediaplayer.TalneMexMediaPlayerNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TalneMexMediaPlayerTest {
    private static final String URL = "http://streams.test/vod/index.m3u8";

    @Test
    public void streamReachesStartedWithStatesQosAndStatisticsSent() throws Exception {
        BackendStub server = BackendStub.start();
        try {
            Streams.add(URL, 600_000);
            ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(URL))
                    .scheduleInfoAtOffset(200, TalneMexMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH, 1_500_000);
            // The player type and class are set before createMediaPlayer, so the instance it
            // returns uses them.
            PlayerUtils.setPlayerType(PlayerUtils.PLAYER_TYPE_MEDIACODEC);
            ApplicationBase app = ApplicationBase.getInstance();
            app.setMediaPlayerClass(TalneMexMediaPlayerNative.class);
            final TalneMexMediaPlayer player = app.createMediaPlayer();
            PlayerUtils.onSpbPlayerCreated(player);

            final List<Integer> states = new ArrayList<>();
            player.addMediaPlayerStateChangeListener((previous, current) -> states.add(current));
            final List<Integer> bandwidths = new ArrayList<>();
            player.setOnQOSListener(qos -> bandwidths.add(qos.mNetworkBandwidth));
            Bundle statistics = new Bundle();
            statistics.putString("href", server.url() + "beacon/statistics?t=v");
            statistics.putString("interval", "1");
            app.getStatisticManager().setParams(statistics);

            player.setOnPreparedListener(mp -> player.start());
            player.setDataSource(URL);
            player.prepareAsync();
            Streams.waitFor(() -> !beacons(server).isEmpty());

            // Only the first four states are compared; further changes may follow once playback
            // runs.
            assertEquals(Arrays.asList(1, 2, 3, 4), states.subList(0, 4));
            assertTrue(player.isPlaying());
            assertTrue(bandwidths.contains(1_500_000));
            String first = beacons(server).get(0);
            // The first beacon must carry all three query pieces; %3A is the URL encoding of a
            // colon, so the p value starts with "s:".
            assertTrue(first, first.contains("dp=talnemex") && first.contains("n=0") && first.contains("p=s%3A"));
        } finally {
            server.stop();
        }
    }

    private static List<String> beacons(BackendStub server) {
        List<String> result = new ArrayList<>();
        for (String request : server.requests()) {
            if (request.startsWith("GET /beacon/statistics?")) {
                result.add(request);
            }
        }
        return result;
    }
}
