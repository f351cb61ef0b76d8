/*
 * Exercises the floating HUD player and the debug overlay. A test application records each
 * playback position the HUD stores, and a helper registers the stream, allows overlays and wires
 * HudPlayerService so that the app's bindService reaches it. The player cases show the HUD, call
 * surfaceCreated on the fake surface holder's callbacks by hand, let playback time pass and close
 * the HUD. They check the stored position, that listeners passed to showHUD hear the data source,
 * and that a trailer paused in the HUD stays paused once its activity resumes. The last case opens
 * the debug window from a preference and finds a logged line in it.
 */
package com.talnemex.utils.hud;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.activity.PageContainerActivity;
import com.talnemex.activity.TrailerActivity;
import com.talnemex.app.TvApplication;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.databinding.PlayerBinding;
import com.talnemex.tv.player.Streams;
import com.talnemex.tv.player.TalneMexMediaPlayer;
import com.talnemex.tv.states.AbstractMediaPlayerEventsListener;
import com.talnemex.tv.states.IMediaPlayerEventsListener;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.v3.items.TrailerItem;
import com.talnemex.v3.navigation.RouterImpl;
import com.talnemex.viewmodel.player.PlayerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HudTest.PlaybackStorageApp.class)
public class HudTest {
    private static final String URL = "http://streams.test/vod/hud.m3u8";

    /**
     * The app, with the playback storage that the HUD hands its position to.
     */
    public static class PlaybackStorageApp extends TvApplication {
        /**
         * Each entry is "videoId@playFrom", so the first test can cut the position off after the
         * id prefix.
         */
        final List<String> saved = new ArrayList<>();

        @Override
        public void putPlaybackToStorage(String videoId, int videoQuality, int playFrom, boolean isInitial) {
            // super is not called, so this list is the only record of what was stored.
            saved.add(videoId + "@" + playFrom);
        }
    }

    /** The HUD's service, ready for the app to bind, with the stream registered and overlays allowed. */
    private static HudPlayerService bindHudService(PlaybackStorageApp app) {
        Streams.add(URL, 600_000);
        ShadowSettings.setCanDrawOverlays(true);
        HudPlayerService service = Robolectric.setupService(HudPlayerService.class);
        // bindService for this component returns the binder from this service's own onBind, so the
        // HUD talks to the instance created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HudPlayerService.class), service.onBind(null));
        return service;
    }

    @Test
    public void hudPlaysTheStreamAndHandsItsPositionBackOnClose() throws Exception {
        PlaybackStorageApp app = (PlaybackStorageApp) RuntimeEnvironment.getApplication();
        HudPlayerService service = bindHudService(app);

        HudPlayer.getInstance().showHUD(app, new Intent(app, PageContainerActivity.class), null, URL, "movie-1", 600_000, 0, null);
        Streams.waitFor(() -> HudPlayer.getInstance().isHudActive());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(service.getSurfaceView()).getFakeSurfaceHolder();
        // The callbacks are copied first, so the loop is unaffected if a callback adds or removes
        // holder callbacks while it runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // waitFor advances looper time by 100 ms per round, so this runs about five seconds of
        // playback before the close.
        long playing = SystemClock.uptimeMillis() + 5000;
        Streams.waitFor(() -> SystemClock.uptimeMillis() >= playing);
        HudPlayer.getInstance().closeHud();

        // Closing is expected to store the position exactly once, strictly after the start and
        // before the 600-second end.
        assertEquals(1, app.saved.size());
        int position = Integer.parseInt(app.saved.get(0).substring("movie-1@".length()));
        assertTrue(app.saved.get(0), position > 0 && position < 600_000);
    }

    @Test
    public void listenersHandedInWithoutAPlayerHearTheStreamTheHudPlays() throws Exception {
        PlaybackStorageApp app = (PlaybackStorageApp) RuntimeEnvironment.getApplication();
        bindHudService(app);
        final List<String> sources = new ArrayList<>();
        IMediaPlayerEventsListener listener = new AbstractMediaPlayerEventsListener() {
            @Override
            public void onSetDataSource(String path, int seekPosition) {
                sources.add(path);
            }
        };

        // This overload takes a flag and a list of listeners but no player; the listener is
        // expected to hear the HUD's own player set its data source exactly once, with the stream
        // URL.
        HudPlayer.getInstance().showHUD(app, new Intent(app, PageContainerActivity.class), null, URL, "movie-2", 600_000, 0, null,
                true, Collections.singletonList(listener));
        Streams.waitFor(() -> HudPlayer.getInstance().isHudActive());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(HudPlayer.getInstance().mHud.getSurfaceView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        long playing = SystemClock.uptimeMillis() + 2000;
        Streams.waitFor(() -> SystemClock.uptimeMillis() >= playing);
        HudPlayer.getInstance().closeHud();
        // the HUD player outlives the test: the next one binds its own service
        HudPlayer.getInstance().mHud = null;

        assertEquals(Collections.singletonList(URL), sources);
    }

    @Test
    public void trailerPausedInTheHudStaysPausedBackInTheApp() throws Exception {
        PlaybackStorageApp app = (PlaybackStorageApp) RuntimeEnvironment.getApplication();
        bindHudService(app);
        BackendStub server = BackendStub.start();
        try {
            // The stream registered next lives under the stub's address, and the trailer is
            // expected to play from it.
            ServerUrl.getInstance().setValue(server.url());
            Streams.add(server.url() + "media/t1.mp4", 600_000);
            // commit writes synchronously, so the background-playing flag is in place before the
            // trailer activity starts; with it on, pausing the trailer is expected to bring up the
            // HUD.
            app.getSharedPreferences().edit().putBoolean("background_playing", true).commit();
            FragmentActivity details = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            new RouterImpl(details).showTrailerPlayer(new TrailerItem("t1", "The Long Road: trailer", null));
            // The router only starts an intent, so the trailer activity is built from the intent
            // recorded on the details activity's shadow.
            ActivityController<TrailerActivity> trailer = Robolectric.buildActivity(TrailerActivity.class,
                    shadowOf(details).getNextStartedActivity()).setup();
            PlayerController player = DataBindingUtil.<PlayerBinding>findBinding(trailer.get().findViewById(R.id.playerSurface)).getModel();
            Streams.waitFor(() -> player.getLocalPlayer().getState().isPlaying());
            // Kept so the pause can go to the same player after the HUD has taken it over.
            TalneMexMediaPlayer handed = player.getLocalPlayer().getPlayer();

            trailer.pause();
            Streams.waitFor(() -> HudPlayer.getInstance().isHudActive());
            // The pause is sent to that player while the HUD is active, as a user pausing inside
            // the HUD would.
            handed.pauseAsync();
            Streams.waitFor(() -> !handed.isPlaying());
            trailer.resume();
            // Idling runs whatever resume posted before the state is read.
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(player.getLocalPlayer().getState().isPaused());
        } finally {
            HudPlayer.getInstance().mHud = null;
            server.stop();
        }
    }

    @Test
    public void debugWindowOpensAtStartWhenSetAndShowsTheLog() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        HudDebugService service = Robolectric.setupService(HudDebugService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HudDebugService.class),
                service.onBind(new Intent().putExtra(HudDebugService.AUTO_ERASE, 0)));
        // Set before init, so the debug window is expected to open during init.
        PreferenceUtil.setInt("Debug_view", 1);

        HudDebug.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
        LogTv.e("Player", "stream failed");
        shadowOf(Looper.getMainLooper()).idle();

        // The overlay windows come from the shadow window manager of the service's context, and
        // the last view added is expected to be the debug window.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertTrue(HudDebug.getInstance().isDebugWindowOpened());
        assertTrue(text(views.get(views.size() - 1)).contains("Player: stream failed"));
        HudDebug.getInstance().showDebugWindow(app, 0);
    }

    /**
     * Collects text depth first: a TextView gives its own text, a view group joins its children's
     * text, and any other view gives an empty string.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
