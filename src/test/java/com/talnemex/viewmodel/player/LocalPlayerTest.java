/*
 * Runs a PlayerController with its local player for movie m1 against a backend stub, whose request
 * log the tests read to count stream loads and media fetches. setUp clears the stream cache,
 * points ServerUrl at the stub and registers the stub's m1.mp4 with Streams. It then builds the
 * controller in a fresh activity, resumes the local player, starts play and waits until the player
 * reports playing. The tests cover the sleep timer, choosing a quality from the bandwidth list,
 * requests while paused, and which errors reload the stream and which release the player.
 */
package com.talnemex.viewmodel.player;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.smartphone.R;
import com.talnemex.tv.player.PlayerTrackInfo;
import com.talnemex.tv.player.Streams;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.v3.entities.stream.StreamLoader;
import com.talnemex.v3.items.PlayableContent;
import com.talnemex.v3.presenter.PlaybackBandwithPresenter;
import com.talnemex.v3.view.PlaybackBandwidthView;
import com.talnemex.widgets.BandwidthProgress;
import com.talnemex.widgets.PlayerToolbarHolder;
import com.talnemex.viewmodel.ViewModelContextDeprecated;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalPlayerTest {
    private BackendStub server;
    private FragmentActivity activity;
    private PlayerController controller;
    private LocalPlayer player;

    @Before
    public void setUp() throws Exception {
        // Cleared first so m1's URL is fetched from this stub rather than reused from an earlier
        // test.
        StreamLoader.Companion.clearCache();
        server = BackendStub.start();
        ServerUrl.getInstance().setValue(server.url());
        Streams.add(server.url() + "media/m1.mp4", 600_000);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        controller = new PlayerController(new ViewModelContextDeprecated(activity),
                new PlayableContent("m1", PlayableContent.Type.MOVIE, null, null, "m1", null));
        player = controller.getLocalPlayer();
        player.onResume();
        controller.play();
        // Every test begins with the player already playing.
        Streams.waitFor(() -> player.getState().isPlaying(), 60_000);
    }

    @After
    public void tearDown() {
        player.onPause();
        server.stop();
    }

    @Test
    public void playsTheStreamLoadedFromTheBackendUntilTheSleepTimerEndsIt() throws Exception {
        assertEquals(server.url() + "media/m1.mp4", controller.getContent().getStreamUrl());
        // Advancing the main looper two seconds lets playback move on, so the position is above
        // zero.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(player.getPlayer().getCurrentPosition() > 0);
        assertTrue(controller.getControls().isPlaybackShown());

        controller.getControls().setSleepTimerVisible(true);
        player.getSleepTimer().start(1);
        // Idling a full minute lets the timer started with 1 run out, which hides the timer and
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        assertFalse(controller.getControls().isSleepTimerVisible());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qualityChosenInTheListGoesToThePlayer() {
        // A bare toolbar holds only the bandwidthSelect view clicked below, and plain views fill
        // the rest of PlaybackBandwidthView's parts.
        View toolbar = new FrameLayout(activity);
        View select = new View(activity);
        select.setId(R.id.bandwidthSelect);
        ((FrameLayout) toolbar).addView(select);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        PlaybackBandwithPresenter presenter = controller.getPlaybackSettings().getPresenter().getBandwidth();
        presenter.attach(new PlaybackBandwidthView(new PlayerToolbarHolder(toolbar), new FrameLayout(activity), list,
                new BandwidthProgress(activity), new FrameLayout(activity), new TextView(activity)));
        // the automatic quality plays: nothing fixed is chosen yet
        controller.getPlaybackSettings().getPresenter().setPlayerTracks(Arrays.asList(
                new PlayerTrackInfo(PlayerTrackInfo.MEDIA_TRACK_TYPE_VIDEO, true, 0, null, null, 0, 0, 0, 0),
                new PlayerTrackInfo(PlayerTrackInfo.MEDIA_TRACK_TYPE_VIDEO, false, 800_000, null, null, 854, 480, 0, 1),
                new PlayerTrackInfo(PlayerTrackInfo.MEDIA_TRACK_TYPE_VIDEO, false, 2_000_000, null, null, 1280, 720, 0, 2)));
        select.performClick();
        // The list makes its rows only when it is measured and laid out, here in a 400 by 800 px
        // box.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        assertEquals(View.VISIBLE, select.getVisibility());
        // Three tracks give three rows, with the automatic track in row 0, so the 1280×720 track
        // is row 2, labelled 720p.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertFalse(list.getChildAt(i).isSelected());
        }
        TextView hd = (TextView) list.getChildAt(2);
        assertEquals("720p", hd.getText().toString());
        hd.performClick();
        // Clicking a row stores that track's bitrate as the bandwidth preference, which is
        // 2_000_000 for 720p.
        assertEquals(2_000_000, PreferenceUtil.getBandwidthValue());
    }

    @Test
    public void pausedPlaybackKeepsPingingTheStream() throws Exception {
        player.pause();
        Streams.waitFor(() -> server.requests().contains("GET /media/m1.mp4"), 0);
    }

    @Test
    public void listedErrorsReloadTheStreamThreeTimesThenRelease() throws Exception {
        // Counted before the errors so that only reloads caused here are compared.
        int loads = streamLoads();
        for (int i = 1; i <= 3; i++) {
            // The codes go -1004, -2003, -1004, and each one must add exactly one /m1/stream
            // request, so the expected counts are loads + 1, + 2 and + 3.
            player.onError(player.getPlayer(), i == 2 ? -2003 : -1004, 0);
            final int expected = loads + i;
            Streams.waitFor(() -> streamLoads() == expected);
        }
        // After three reloads the overlay shows the DRM offline message while the player keeps
        // playing.
        assertEquals(activity.getString(R.string.spbtvmp_drm_offline_error), controller.getOverlay().getMessage());
        assertTrue(player.getState().isPlaying());

        // A fourth listed error no longer reloads: the player is released and getPlayer returns
        // null.
        player.onError(player.getPlayer(), -1004, 0);
        assertNull(player.getPlayer());
        assertFalse(controller.getContent().isTooMuchPlayContentTimes());
    }

    @Test
    public void otherErrorsReleaseAtOnce() {
        int loads = streamLoads();
        // -38 is not one of the codes reloaded above, so the player is released at once with no
        // new stream load.
        player.onError(player.getPlayer(), -38, 0);
        assertNull(player.getPlayer());
        assertEquals(loads, streamLoads());
    }

    /**
     * Counts logged requests whose text contains /m1/stream, as distinct from the media fetch
     * /media/m1.mp4.
     */
    private int streamLoads() {
        int count = 0;
        for (String request : server.requests()) {
            if (request.contains("/m1/stream")) {
                count++;
            }
        }
        return count;
    }
}
