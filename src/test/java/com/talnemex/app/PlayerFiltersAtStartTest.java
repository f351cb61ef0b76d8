/*
 * Checks that the app, as it starts, fetches player filters from a URL stored in preferences and
 * applies the setting for this device. The custom application starts a BackendStub and writes the
 * filters URL into the default shared preferences before TvApplication.onCreate runs, because
 * start-up reads it there. The test then waits up to 60 s for the filters request and for a player
 * choice to be stored, and expects extended_vlc.
 */
package com.talnemex.app;

import com.talnemex.baselib.R;
import com.talnemex.tv.player.Streams;
import com.talnemex.tv.player.info.PlayerInfo;
import com.talnemex.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = PlayerFiltersAtStartTest.FiltersApp.class)
public class PlayerFiltersAtStartTest {
    /**
     * The app, its player filters setting pointed at the backend stand-in before it starts.
     */
    public static class FiltersApp extends TvApplication {
        /**
         * Static so the test and tearDown can reach the server started by the application
         * instance.
         */
        static BackendStub server;

        @Override
        public void onCreate() {
            server = BackendStub.start();
            // The file named after the package plus _preferences is the default shared
            // preferences. commit writes at once, before super.onCreate reads it.
            getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE).edit()
                    .putString(PlayerInfo.PLAYER_FILTERS_URL, server.url() + "player_filters").commit();
            super.onCreate();
        }
    }

    @After
    public void tearDown() {
        FiltersApp.server.stop();
    }

    @Test
    public void appStartAppliesTheFiltersForThisDevice() throws Exception {
        // Both must hold: the stub has seen the filters request, and the switch-player preference
        // is no longer empty.
        Streams.waitFor(() -> FiltersApp.server.requests().contains("GET /player_filters")
                && !PreferenceUtil.getString(TvApplication.getInstance().getString(R.string.switch_player)).isEmpty(), 60_000);
        assertEquals("extended_vlc", PreferenceUtil.getString(TvApplication.getInstance().getString(R.string.switch_player)));
    }
}
