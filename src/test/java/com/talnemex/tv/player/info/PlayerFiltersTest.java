/*
 * Checks how PlayerInfoPreferenceUpdater turns player filters and default extras into the stored
 * player settings. It also checks two version-bound comparisons and the native support flag. The
 * first case fetches filters from a local stub and waits until a selected player is stored, then
 * checks the player, the player type, the buffering threshold and the bandwidth. Two more cases
 * feed extras straight to the updater. Without a filter hash, a user's choice survives a second
 * pass. With a hash, a changed app version name brings back standart_hls.
 */
package com.talnemex.tv.player.info;

import android.app.Application;
import android.os.Bundle;

import com.talnemex.baselib.R;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.tv.player.Streams;
import com.talnemex.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerFiltersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void filtersFromTheServerSetPlayerDecoderAndSettings() throws Exception {
        BackendStub server = BackendStub.start();
        try {
            PlayerInfo.getInstance().setPlayerFiltersUrl(server.url() + "player_filters");
            PlayerInfo.getInstance().getPlayerExtras(true).subscribe(new PlayerInfoPreferenceUpdater());
            // The fetch completes asynchronously, so the looper runs until the switch-player
            // preference holds a value.
            Streams.waitFor(() -> !selectedPlayer().isEmpty());

            assertEquals("extended_vlc", selectedPlayer());
            assertEquals(PlayerUtils.PLAYER_TYPE_MEDIACODEC_AUDIO, PreferenceUtil.getInt("player_type", -1));
            assertEquals(3000, PlayerUtils.getQOSBufferingThreshold());
            assertEquals(1_500_000, PreferenceUtil.getBandwidthValue());
            assertTrue(server.requests().contains("GET /player_filters"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void versionBoundThatIsNotANumberStillCompares() {
        // A bound whose text is not purely numeric must still parse, and version 1.0 is expected
        // to meet >=1.0-beta.
        assertTrue(ArrayOperator.parse(">=1.0-beta").fits(new int[]{1, 0}));
    }

    @Test
    public void longerVersionAboveTheBoundFits() {
        // Version 2.3.1 has one more part than the bound and is expected to count as greater than
        // 2.3.
        assertTrue(ArrayOperator.parse(">2.3").fits(new int[]{2, 3, 1}));
    }

    @Test
    public void nativePlayerSupportFollowsTheResources() {
        assertTrue(PlayerInfoUtils.isNativeSupported());
    }

    @Test
    public void userChoiceStaysWhenTheFiltersCarryNoHash() {
        new PlayerInfoPreferenceUpdater().onNext(PlayerInfoUtils.getDefaultExtras());
        PreferenceUtil.setString(app.getString(R.string.switch_player), "standart_rtsp");
        new PlayerInfoPreferenceUpdater().onNext(PlayerInfoUtils.getDefaultExtras());
        assertEquals("standart_rtsp", selectedPlayer());
    }

    @Test
    public void appUpdateResetsTheDefaultPlayer() {
        Bundle extras = PlayerInfoUtils.getDefaultExtras();
        extras.putInt("filter_hash", 7);
        new PlayerInfoPreferenceUpdater().onNext(extras);
        PreferenceUtil.setString(app.getString(R.string.switch_player), "standart_rtsp");
        // The same extras and hash are sent both times; only the installed version name changes
        // between the two passes, and that change is what resets the user's choice.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        new PlayerInfoPreferenceUpdater().onNext(extras);
        assertEquals("standart_hls", selectedPlayer());
    }

    private String selectedPlayer() {
        return PreferenceUtil.getString(app.getString(R.string.switch_player));
    }
}
