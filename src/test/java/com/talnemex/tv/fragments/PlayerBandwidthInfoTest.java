/*
 * Tests the player's bandwidth chart and the collector that puts the bandwidth info fragment on
 * screen. The two chart cases build a chart with one video track and read its private level list,
 * height and point mapping through reflection, so renaming those members breaks them. The third
 * case opens the verification player activity on a registered test stream and waits for the info
 * fragment to appear. It then expects a new collector for the same container to keep that fragment
 * rather than put in a new one.
 */
package com.talnemex.tv.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.talnemex.baselib.R;
import com.talnemex.libtvmediaplayer.verification.player.ActivityPlayerVerify;
import com.talnemex.tv.player.PlayerBandwidthCollector;
import com.talnemex.tv.player.PlayerTrackInfo;
import com.talnemex.tv.player.Streams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PlayerBandwidthInfoTest {
    /**
     * Multiplied by 1024 when the track is built, giving 4194304.
     */
    private static final int TRACK_KBPS = 4096;

    @Test
    public void gridClimbsFromTheTopTrackToTheChartMaximum() {
        PlayerBandwidthInfoFragment.BandwidthChartsView chart = chartWithOneTrack();
        List<?> levels = ReflectionHelpers.getField(chart, "mBandwidths");
        // Six levels are expected, the last at 16 * 1024 = 16384, so the grid goes past the one
        // 4096 track up to that maximum.
        assertEquals(6, levels.size());
        assertEquals(16 * 1024, (int) ReflectionHelpers.getField(levels.get(5), "mValue"));
    }

    @Test
    public void bandwidthJustAboveALevelIsDrawnNearThatLevel() {
        PlayerBandwidthInfoFragment.BandwidthChartsView chart = chartWithOneTrack();
        ReflectionHelpers.setField(chart, "mChartHeight", 600f);
        // levels 0, 4096, 7168, ...: 5120 lies a third of the way from level 1 (at 100) to level 2
        float point = ReflectionHelpers.callInstanceMethod(chart, "bandwidthToPoint", ClassParameter.from(int.class, 5120));
        // (5120 - 4096) / (7168 - 4096) = 1024 / 3072 = 1/3 of the 100-unit gap between levels 1
        // and 2, and 100 + 33.3 = 133.3; the 0.1 tolerance absorbs float rounding.
        assertEquals(133.3f, point, 0.1f);
    }

    @Test
    public void collectorReusesTheInfoFragmentItFinds() throws Exception {
        String url = "http://streams.test/vod/info.mp4";
        Streams.add(url, 600_000);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(RuntimeEnvironment.getApplication(), ActivityPlayerVerify.class);
        ActivityPlayerVerify activity = Robolectric.buildActivity(ActivityPlayerVerify.class, view).setup().get();
        // The fragment can appear only after the looper has run, so waitFor idles it until the
        // lookup finds one.
        Streams.waitFor(() -> info(activity) != null);
        Fragment shown = info(activity);

        // Pending transactions run before the check, so any replacement the collector queued would
        // already show in the lookup.
        new PlayerBandwidthCollector(activity, R.id.player_bandwidth_info, null).onAttachMediaPlayer(null);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertSame(shown, info(activity));
    }

    private static Fragment info(ActivityPlayerVerify activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.player_bandwidth_info);
    }

    private static PlayerBandwidthInfoFragment.BandwidthChartsView chartWithOneTrack() {
        PlayerBandwidthInfoFragment.BandwidthChartsView chart = new PlayerBandwidthInfoFragment.BandwidthChartsView(RuntimeEnvironment.getApplication());
        PlayerTrackInfo track = new PlayerTrackInfo(PlayerTrackInfo.MEDIA_TRACK_TYPE_VIDEO, true, TRACK_KBPS * 1024, "", "", 1280, 720, 0, 1);
        ReflectionHelpers.callInstanceMethod(chart, "setPlayerInfo", ClassParameter.from(PlayerTrackInfo[].class, new PlayerTrackInfo[]{track}));
        return chart;
    }
}
