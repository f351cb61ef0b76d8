/*
 * Robolectric tests that open the player screen through RouterImpl against a signed-in
 * BackendStub, then check the ad controller, the analytics beacon requests and the Google
 * Analytics and Firebase records. JUnit runs setUp before every test: it clears the stream cache,
 * registers the m1 and m3 media with Streams, builds the activity and pulls out its PlayerView.
 * Each test then calls show to route a movie into the player and uses Streams.waitFor to poll
 * until an asynchronous condition holds. In the ad test the property callback also plays the ad
 * web page, calling the JavaScript interface registered on the WebView.
 */
package com.talnemex.v3;

import android.databinding.Observable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talnemex.activity.PageContainerActivity;
import com.talnemex.ad.AdPlayerUrlPreference;
import com.talnemex.details.DetailsTestSupport;
import com.talnemex.smartphone.R;
import com.talnemex.tv.player.Streams;
import com.talnemex.utils.PlayerAnalyticsCreator;
import com.talnemex.v3.entities.stream.StreamLoader;
import com.talnemex.v3.items.ContentIdentity;
import com.talnemex.v3.items.StreamItem;
import com.talnemex.v3.navigation.RouterImpl;
import com.talnemex.v3.view.PlayerScreenView;
import com.talnemex.v3.view.PlayerView;
import com.talnemex.viewmodel.player.LocalPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player screen's web ad player (m3 has a pre-roll), the player analytics of a stream and the
 * app's analytics of a playback.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerAdsAndAnalyticsTest {
    /**
     * Backend started already signed in; beacon() reads its recorded request lines.
     */
    private BackendStub server;
    private ActivityController<PageContainerActivity> controller;
    private PageContainerActivity activity;
    /**
     * Read by reflection from the activity's private "playerScreen" field, so renaming that field
     * makes setUp fail before any test runs.
     */
    private PlayerView playerView;

    @Before
    public void setUp() throws Exception {
        // The cache lives on StreamLoader's companion object, so it is cleared first so that a
        // stream loaded by an earlier test is not reused here.
        StreamLoader.Companion.clearCache();
        server = DetailsTestSupport.startSignedIn();
        // Both media URLs are registered before the activity is built, so the streams for m1 and
        // m3 can play once the player requests them.
        Streams.add(server.url() + "media/m1.mp4", 600_000);
        Streams.add(server.url() + "media/m3.mp4", 600_000);
        // setup() drives the activity through create, start and resume, so its views exist for the
        // findViewById calls in the tests.
        controller = Robolectric.buildActivity(PageContainerActivity.class).setup();
        activity = controller.get();
        playerView = ((PlayerScreenView) ReflectionHelpers.getField(activity, "playerScreen")).getPlayerView();
    }

    @After
    public void tearDown() {
        // The activity is destroyed before the backend stops, so requests made during teardown
        // still reach a live server.
        controller.destroy();
        server.stop();
    }

    @Test
    public void preRollShowsInTheAdViewAndTheContentPlaysWhenItEnds() throws Exception {
        WebView adView = activity.findViewById(R.id.adPlayerView);
        PlayerView.AdvertisementController ads = playerView.getController().getAdvertisementController();
        List<String> shown = new ArrayList<>();
        ads.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Each record is "idle visibility playing". View.VISIBLE is 0 and View.GONE is 8,
                // so "false 0 false" means an ad is running in a visible WebView while the content
                // is paused.
                shown.add(ads.isIdle() + " " + adView.getVisibility() + " " + localPlayer().getState().isPlaying());
                // The ad steps run only on the change that leaves idle; the change back to idle
                // has no ad to report, so it only records.
                if (!ads.isIdle()) {
                    // The ad page reads its params and reports its ads, as the web ad player does.
                    PlayerView.AdvertisementController page = (PlayerView.AdvertisementController) shadowOf(adView).getJavascriptInterface("AdPlayer");
                    // Records the URL loaded into the WebView and whether the params JSON asks for
                    // one pre-roll, which m3 has.
                    shown.add(shadowOf(adView).getLastLoadedUrl() + " " + page.getParams().contains("\"preRollCount\":1"));
                    page.onAdsStarted();
                    page.onAdStarted();
                    // Completing the ads fires the callback again from inside this one, so "true 8
                    // false" is added after the URL record.
                    page.onAdsCompleted();
                }
            }
        });
        show("m3");
        // Waiting for content playback too confirms the movie actually starts once the ad is done.
        Streams.waitFor(() -> shown.size() == 3 && localPlayer().getState().isPlaying());
        // Trace: first change gives "false 0 false", the URL line follows, and completion adds
        // "true 8 false" (idle, ad view GONE, content not playing yet).
        assertEquals(Arrays.asList("false 0 false", AdPlayerUrlPreference.INSTANCE.getValue() + " true", "true 8 false"), shown);
        assertTrue(ads.isIdle());
    }

    @Test
    public void withAdsDisabledTheContentPlaysWithNoAd() throws Exception {
        PlayerView.AdvertisementController ads = playerView.getController().getAdvertisementController();
        // Ads are turned off before show, so no ad phase can begin and no property change may
        // fire.
        ads.setAdsEnabled(false);
        AtomicInteger changes = new AtomicInteger();
        ads.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                changes.incrementAndGet();
            }
        });
        show("m3");
        // localPlayer() returns null until the player exists, hence the null check before reading
        // its state.
        Streams.waitFor(() -> localPlayer() != null && localPlayer().getState().isPlaying());
        assertEquals(0, changes.get());
        assertEquals(View.GONE, activity.findViewById(R.id.adPlayerView).getVisibility());
    }

    @Test
    public void playbackHandsTheStreamsAnalyticsSettingsToThePlayerAnalytics() throws Exception {
        show("m1");
        // Polls until the backend has recorded a beacon sent while the state was playing.
        Streams.waitFor(() -> beacon() != null);
        StreamItem stream = playerView.getPlayer().getContent().getStream();
        String beacon = beacon();
        // The trailing "&" makes the watch session id match as a whole parameter value, not as a
        // prefix of a longer id.
        assertTrue(beacon, beacon.contains("watch_session_id=" + stream.getAnalytics().getWatchSessionId() + "&"));
        assertTrue(beacon, beacon.contains("&resource_uid=m1&resource_type=movie&"));
        assertTrue(beacon, beacon.contains("?application_id=talnemex-smartphone&"));
        assertTrue(beacon, beacon.contains("&user_type=registered&user_id=") && beacon.contains("&device_type=mobile&"));

        // A stream without analytics settings gets no player analytics.
        assertNull(PlayerAnalyticsCreator.createPlayerEventsListener(new StreamItem("u", "http", 0, null, null, null, null, null)));
    }

    @Test
    public void playbackStartReachesGoogleAnalyticsAndFirebase() throws Exception {
        show("m1");
        Streams.waitFor(() -> localPlayer() != null && localPlayer().getState().isPlaying());
        // Runs tasks still queued on the main looper, so analytics queued around the playback
        // start are recorded before being read.
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> hit = null;
        // Keeps the last hit whose action is playback/start; if none matches, hit stays null and
        // the next line fails with a NullPointerException.
        for (Map<String, String> each : GoogleAnalytics.getInstance(activity).getLocalHits()) {
            if ("playback/start".equals(each.get("&ea"))) hit = each;
        }
        assertEquals("movies m1", hit.get("&ec") + " " + hit.get("&el"));
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).getEvents();
        // Only the newest Firebase event is checked, so playback/start must be the last event
        // logged.
        Pair<String, Bundle> event = events.get(events.size() - 1);
        assertEquals("movies playback/start m1", event.first + " " + event.second.getString("action") + " " + event.second.getString("label"));
    }

    private void show(String movieId) {
        // A new RouterImpl is built for every call; routing opens the player with a movie
        // identity.
        new RouterImpl(activity).showPlayer(new ContentIdentity(movieId, ContentIdentity.Type.MOVIE));
    }

    private LocalPlayer localPlayer() {
        return playerView.getPlayer() == null ? null : playerView.getPlayer().getLocalPlayer();
    }

    /**
     * Returns the first recorded request line that is a GET to /beacon/analytics carrying
     * player_state=playing, or null if there is none yet.
     */
    private String beacon() {
        for (String request : server.requests()) {
            if (request.startsWith("GET /beacon/analytics?") && request.contains("player_state=playing")) {
                return request;
            }
        }
        return null;
    }
}
