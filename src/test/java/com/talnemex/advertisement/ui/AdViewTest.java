/*
 * Robolectric tests that drive an AdView through whole ad runs against a local AdServer and check
 * the beacon requests the server recorded and the states the view reported. setUp must run before
 * any load: it puts the view into a real activity, gives it its AdMediaPlayer, and adds a listener
 * that appends each state to mStates. tearDown stops the server. Each test loads a VAST URL
 * template, then moves virtual time forward on the main looper through the shared helpers. showAd
 * registers the 10 s media with ShadowMediaPlayer before loading, waitFor polls while idling the
 * looper, play advances in 500 ms steps, and lastState reads the newest state.
 */
package com.talnemex.advertisement.ui;

import android.app.Activity;

import com.talnemex.advertisement.AdCertificationRating;
import com.talnemex.advertisement.AdMediaPlayer;
import com.talnemex.advertisement.AdStateListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ads.AdServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AdView plays a pre-roll block from the ad server stand-in: a wrapper leading to an inline video
 * ad of 10 s whose earliest skip offset is 25% (2.5 s) beside 00:00:05.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    private AdServer mServer;
    private AdMediaPlayer mPlayer;
    private AdView mAdView;
    private String mMedia;
    /**
     * Every state passed to the listener, in the order it was reported; lastState reads only the
     * last entry.
     */
    private final List<Integer> mStates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = new AdServer(0);
        // The tests compare this media URL with the player's data source and with the asset and
        // mediaFile fields of the error beacons.
        mMedia = mServer.url() + "/media/ad-180.mp4";
        mPlayer = new AdMediaPlayer();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mAdView = new AdView(activity);
        activity.setContentView(mAdView);
        mAdView.setAdMediaPlayer(mPlayer);
        mAdView.setAdStateListener(new AdStateListener() {
            @Override
            public void onAdStateChanged(int state) {
                mStates.add(state);
            }
        });
        mAdView.resumeAdIfExists();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void playsWrapperChainToTheEndWithTracking() throws Exception {
        showAd("wrapper", 0);
        assertEquals(DataSource.toDataSource(mMedia), shadowOf(mPlayer).getDataSource());
        // The "16+" rating fills the {?placement,rating} template and arrives URL-encoded as
        // 16%2B.
        assertNotNull(mServer.await("GET /vast/wrapper?placement=movie-1&rating=16%2B"));
        // await returns the whole request line, so the regex requires the cb value to end the line
        // with exactly eight digits.
        assertTrue(mServer.await("GET /beacon/impression?cb=").matches(".*cb=\\d{8}"));
        assertNotNull(mServer.await("GET /beacon/wrapper-impression"));
        assertNotNull(mServer.await("GET /beacon/creativeView"));
        assertNotNull(mServer.await("GET /beacon/start"));
        // Six 500 ms steps bring playback to 3 s, which should emit a progress beacon stamped
        // 00:00:03.
        play(3000);
        assertNotNull(mServer.await("GET /beacon/progress?at=00:00:03."));
        // 3000 + 7500 = 10.5 s of virtual time covers the 10 s ad, so midpoint, complete and the
        // wrapper's complete beacon must all be sent, and the view ends in IDLE.
        play(7500);
        assertNotNull(mServer.await("GET /beacon/midpoint"));
        assertNotNull(mServer.await("GET /beacon/complete"));
        assertNotNull(mServer.await("GET /beacon/wrapper-complete"));
        assertEquals(AdState.IDLE, lastState());
    }

    @Test
    public void skipsOnlyFromTheEarliestOffset() throws Exception {
        showAd("wrapper", 0);
        // At 2 s the 2.5 s skip offset is not reached, so the skip is refused and the state stays
        // SHOWING. One more 500 ms step reaches 2.5 s, and the second skip ends the ad and sends
        // the skip beacon.
        play(2000);
        mAdView.skipAdIfAllowed();
        assertEquals(AdState.SHOWING, lastState());
        play(500);
        mAdView.skipAdIfAllowed();
        assertEquals(AdState.IDLE, lastState());
        assertNotNull(mServer.await("GET /beacon/skip"));
    }

    @Test
    public void preparingTimeoutSendsErrorBeaconsAndDetailedError() throws Exception {
        // With a preparation delay of -1 the player never becomes ready, so showAd expects
        // LOADING. Ten seconds of virtual time then let the view give up.
        showAd("wrapper", -1);
        play(10000);
        // The same code goes to the inline and wrapper error beacons, and the asset URL is
        // URL-encoded in the query.
        assertNotNull(mServer.await("GET /beacon/error?code=402&asset=" + URLEncoder.encode(mMedia, "UTF-8")));
        assertNotNull(mServer.await("GET /beacon/wrapper-error?code=402"));
        // The detailed error is a POST, and its body holds form-style error_details fields: the
        // timeout message and the media URL unencoded.
        final String detailed = mServer.await("POST /beacon/detailed-error?code=402");
        assertTrue(detailed, detailed.contains("error_details[message]=Stop trying to show ad by timeout"));
        assertTrue(detailed, detailed.contains("error_details[mediaFile]=" + mMedia));
        // No start beacon may appear, because playback never began.
        assertFalse(mServer.requests().toString().contains("/beacon/start"));
        assertEquals(AdState.IDLE, lastState());
    }

    @Test
    public void noFittingMediaSendsVastError() throws Exception {
        // Loaded with no rating, so only the placement fills the template. The expected outcome is
        // a vast-error beacon with code 303 and an end in IDLE without SHOWING ever being
        // reported.
        mAdView.loadAndShowAd("movie-1", null, mServer.url() + "/vast/unfit", 1);
        assertNotNull(mServer.await("GET /beacon/vast-error?code=303"));
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return lastState() == AdState.IDLE;
            }
        });
        assertFalse(mStates.contains(AdState.SHOWING));
    }

    @Test
    public void newContentLoadsItsOwnAdInsteadOfThePreloadedOne() throws Exception {
        // Zero preparation delay, so the ad preloaded for movie-1 can become ready.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mMedia), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // With 2 as the last argument, the test expects the view to fetch the inline VAST for
        // movie-1 twice. Each poll plays 500 ms until the server has seen both requests.
        mAdView.loadAndShowAd("movie-1", null, mServer.url() + "/vast/inline{?placement}", 2);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                play(500);
                return Collections.frequency(mServer.requests(), "GET /vast/inline?placement=movie-1") == 2;
            }
        });
        // The sleep and idle let the work started by the second fetch settle before the content
        // changes.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        // Switching to movie-2 must send a new VAST request for movie-2, not reuse the ad
        // preloaded for movie-1.
        mAdView.loadAndShowAd("movie-2", null, mServer.url() + "/vast/inline{?placement}", 1);
        assertNotNull(mServer.await("GET /vast/inline?placement=movie-2"));
    }

    /**
     * @param preparationDelay -1: the video never gets ready
     */
    private void showAd(String vast, int preparationDelay) throws InterruptedException {
        // The media is registered before loading, so when the view sets this data source the
        // shadow player knows its 10000 ms length and its preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mMedia), new ShadowMediaPlayer.MediaInfo(10000, preparationDelay));
        mAdView.loadAndShowAd("movie-1", new AdCertificationRating("16+"), mServer.url() + "/vast/" + vast + "{?placement,rating}", 1);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // A set data source means the view has resolved the VAST chain and handed the
                // media to the player.
                return shadowOf(mPlayer).getDataSource() != null;
            }
        });
        shadowOf(getMainLooper()).idle();
        // Delay 0: the idle completes preparation and the view reports SHOWING. Delay -1: it stays
        // LOADING.
        assertEquals(preparationDelay < 0 ? AdState.LOADING : AdState.SHOWING, lastState());
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 tries with 20 ms sleeps, about 10 s of wall time. Each try idles the main
        // looper, so callbacks posted by background work can run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more, so the test fails if the time ran out.
        assertTrue(condition.getAsBoolean());
    }

    private int lastState() {
        // Throws if no state has been reported yet.
        return mStates.get(mStates.size() - 1);
    }

    private void play(int ms) {
        // Rounds up to whole 500 ms steps: play(2000) runs 4 steps, play(7500) runs 15, play(1)
        // runs one.
        for (int t = 0; t < ms; t += 500) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
