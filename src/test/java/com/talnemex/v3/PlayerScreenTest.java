/*
 * Robolectric tests of the player screen: a MinimizableLayout that holds the player over the page
 * container. Each test starts a signed-in backend, registers the m1 media and builds the activity.
 * It then routes a movie, channel or series through RouterImpl and polls the UI or the backend's
 * request log with Streams.waitFor. The tests cover minimizing and closing, the channel quality
 * list and its buffering notice, and the subscription overlay. They also cover that closing the
 * player during the movie load sends no stream request, and that taps on the maximized container
 * reach its child. The layout helper gives views a fixed size so that lists bind their rows.
 */
package com.talnemex.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talnemex.activity.PageContainerActivity;
import com.talnemex.app.Page;
import com.talnemex.details.DetailsTestSupport;
import com.talnemex.smartphone.R;
import com.talnemex.tv.player.Streams;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.v3.entities.stream.StreamLoader;
import com.talnemex.v3.items.ContentIdentity;
import com.talnemex.v3.navigation.RouterImpl;
import com.talnemex.widgets.MinimizableLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    private BackendStub server;
    private ActivityController<PageContainerActivity> controller;

    @Before
    public void setUp() throws Exception {
        StreamLoader.Companion.clearCache();
        server = DetailsTestSupport.startSignedIn();
        // Only m1's media is registered here; the channel test registers its own playlists, and m2
        // must never get as far as a stream request.
        Streams.add(server.url() + "media/m1.mp4", 600_000);
        controller = Robolectric.buildActivity(PageContainerActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    @Test
    public void routerPlaysTheMovieInThePlayerScreenThatMinimizesAndCloses() throws Exception {
        PageContainerActivity activity = controller.get();
        MinimizableLayout container = activity.findViewById(R.id.playerContainer);
        Toolbar toolbar = activity.findViewById(R.id.playerToolbar);
        View page = activity.findViewById(R.id.pageContainer);

        new RouterImpl(activity).showPlayer(new ContentIdentity("m1", ContentIdentity.Type.MOVIE));
        // The toolbar title is set once the movie's details load, so it marks that the player
        // screen has the movie.
        Streams.waitFor(() -> "The Long Road".equals(String.valueOf(toolbar.getTitle())));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("The Long Road", ((TextView) activity.findViewById(R.id.detailsContainer).findViewById(R.id.name)).getText().toString());
        // While the player is maximized the page container underneath is hidden.
        assertEquals(View.GONE, page.getVisibility());
        // The stream is requested after the details, so this wait confirms playback was started
        // for m1.
        Streams.waitFor(() -> server.requests().toString().contains("/m1/stream"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playerMinimize).getVisibility());

        // performClick runs synchronously, so the minimized state and the visibilities can be
        // checked at once.
        activity.findViewById(R.id.playerMinimize).performClick();
        assertTrue(container.isMinimized());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.playerMinimize).getVisibility());

        // Closing hides the whole container and leaves the page visible.
        container.close();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    /** The stand-in's HLS streams come in three renditions; the channel's toolbar lists them. */
    @Test
    public void channelsQualitiesAreListedOnTheToolbarButtonAndTheChosenOnePlays() throws Exception {
        String stream = server.url() + "media/ch1";
        // Registers the master playlist and its three variant playlists, so every quality can be
        // played.
        Streams.add(stream + ".m3u8", 0);
        for (String variant : new String[]{"480p", "720p", "1080p"}) {
            Streams.add(stream + "/" + variant + ".m3u8", 0);
        }
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created; the last one created is the one playing the chosen
        // rendition.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        PageContainerActivity activity = controller.get();
        View select = activity.findViewById(R.id.bandwidthSelect);
        RecyclerView list = activity.findViewById(R.id.bandwidthList);

        new RouterImpl(activity).showPlayer(new ContentIdentity("ch1", ContentIdentity.Type.CHANNEL));
        Streams.waitFor(() -> select.getVisibility() == View.VISIBLE);
        select.performClick();
        // Robolectric only binds RecyclerView rows after a measure and layout, so the list is laid
        // out before it is read.
        layout(list);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bandwidthContainer).getVisibility());
        // Auto comes first, then the renditions in ascending order, so index 2 is 720p.
        assertEquals(Arrays.asList("Auto", "480p", "720p", "1080p"), texts(list));

        list.getChildAt(2).performClick();
        // Choosing the third row stores 2_000_000 as the bandwidth preference.
        assertEquals(2_000_000, PreferenceUtil.getBandwidthValue());
        // the player plays the 720p rendition: the list opens on it
        Streams.waitFor(() -> {
            // The list is reopened and laid out on every poll, so its rows are rebound with the
            // current selection.
            select.performClick();
            layout(list);
            return list.getChildAt(2).isSelected();
        });
        // Once a fixed quality is chosen, the Auto row is no longer the selected one.
        assertFalse(list.getChildAt(0).isSelected());

        // 720p buffers a while: a fixed quality was chosen, so Auto is advised
        View notice = activity.findViewById(R.id.audioModeContainer);
        // The last created player is the one switched to 720p.
        ShadowMediaPlayer hd = shadowOf(players.get(players.size() - 1));
        // A buffering start while a fixed quality plays makes the screen advise switching to Auto.
        hd.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        Streams.waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.low_connection) + " " + activity.getString(R.string.recommend_switch_to_auto),
                ((TextView) activity.findViewById(R.id.audioModeText)).getText().toString());
        // The end of buffering hides the notice again.
        hd.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        Streams.waitFor(() -> notice.getVisibility() == View.GONE);
    }

    @Test
    public void movieOfAProductTheUserLacksShowsTheSubscriptionOverlayInsteadOfPlaying() throws Exception {
        PageContainerActivity activity = controller.get();
        TextView message = activity.findViewById(R.id.accessibilityMessage);

        new RouterImpl(activity).showPlayer(new ContentIdentity("m2", ContentIdentity.Type.MOVIE));
        // The overlay appears because m2 belongs to a product the signed-in user does not have.
        Streams.waitFor(() -> activity.findViewById(R.id.accessibilityOverlay).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.player_subscription_required), message.getText().toString());
        // No stream request for m2 may be made while the overlay blocks playback.
        assertFalse(server.requests().toString().contains("/m2/stream"));
    }

    @Test
    public void seriesPlaysItsFirstEpisode() throws Exception {
        new RouterImpl(controller.get()).showPlayer(new ContentIdentity("s1", ContentIdentity.Type.SERIES));
        // Routing a series plays its first episode, e1, so its stream request is what the test
        // waits for.
        Streams.waitFor(() -> server.requests().toString().contains("/episodes/e1/stream"));
    }

    @Test
    public void playerClosedWhileTheMovieLoadsRequestsNoStream() throws Exception {
        PageContainerActivity activity = controller.get();
        MinimizableLayout container = activity.findViewById(R.id.playerContainer);
        // closed as the player screen starts loading the movie, before its answer can reach it
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                container.close();
            }
        }, new IntentFilter(Page.MAIN_PLAYER));
        new RouterImpl(activity).showPlayer(new ContentIdentity("m1", ContentIdentity.Type.MOVIE));
        // A request that must not happen cannot be waited for, so the main looper is idled every
        // 10 ms for two seconds before checking the log.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(server.requests().toString().contains("/m1/stream"));
    }

    @Test
    public void tapsOnTheMaximizedPlayerReachItsControls() {
        // A bare MinimizableLayout with one child view is enough to test touch handling without a
        // player.
        MinimizableLayout container = new MinimizableLayout(controller.get());
        View control = new View(controller.get());
        List<Integer> touches = new ArrayList<>();
        control.setOnTouchListener((v, event) -> touches.add(event.getActionMasked()));
        container.addView(control);
        layout(container);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; the DOWN at
        // 0 ms and the UP at 50 ms are at the same point, a still tap.
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // Both events must reach the child, so the container does not intercept a still tap while
        // maximized.
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), touches);
    }

    private static void layout(View view) {
        // Exact 400 x 800 specs make the size independent of the view's own layout params.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
    }

    /**
     * Collects child texts in on-screen order; every attached child must be a TextView or the cast
     * fails.
     */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
