/*
 * Tests how Deeplink.handle turns link paths into Router calls, how RouterImpl reports a page with
 * no registered screen as a local broadcast, and how PageContainerActivity, launched with a view
 * intent carrying a link, opens the linked page, collection, products or player. The launch tests
 * each start their own BackendStub and stop it in a finally block. launchWith points ServerUrl at
 * that server before the activity is built.
 */
package com.talnemex.v3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.talnemex.activity.PageContainerActivity;
import com.talnemex.app.Page;
import com.talnemex.deeplink.Deeplink;
import com.talnemex.details.DetailsTestSupport;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.smartphone.R;
import com.talnemex.tv.player.Streams;
import com.talnemex.v3.navigation.Router;
import com.talnemex.v3.navigation.RouterImpl;
import com.talnemex.v3.view.PlayerScreenView;
import com.talnemex.v3.view.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest {
    @Test
    public void linkPathsCallTheRouter() {
        // Each Router call is recorded as its method name followed by its arguments, if it has
        // any.
        List<String> calls = new ArrayList<>();
        // A dynamic proxy stands in for Router, so no screen opens and the test sees only which
        // calls Deeplink makes. The handler returns null whichever way the add comes out.
        Router router = (Router) Proxy.newProxyInstance(Router.class.getClassLoader(), new Class<?>[]{Router.class},
                (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : Arrays.toString(args))) ? null : null);
        // One link per expected call. "a/b/c" matches no known path.
        for (String link : new String[]{"about", "channels/5?autoplay=true", "episodes/9?autoplay=true", "series/4?autoplay=true", "series/4/s2",
                "featured_products/3", "promo", "matches/8", "onair", "movies", "a/b/c"}) {
            Deeplink.INSTANCE.handle(router, Uri.parse("https://domain.com/" + link));
        }
        // Autoplay links of channels, episodes and series all go to showPlayer with a typed
        // content identity. A season path still opens the series details for id 4. "onair" maps to
        // the "tv" page id, and an unknown path falls back to the main page.
        assertEquals("[showAbout, showPlayer[ContentIdentity(id=5, type=CHANNEL)], showPlayer[ContentIdentity(id=9, type=EPISODE)], "
                + "showPlayer[ContentIdentity(id=4, type=SERIES)], showSeriesDetails[4], "
                + "showProductDetails[3, null], showPromoCode[null], showMatch[8], showPageById[tv], showPageById[movies], showMainPage]",
                calls.toString());
    }

    @Test
    public void pageWithoutARegisteredScreenGoesOutAsThePageBroadcast() {
        // A plain Activity, on which showMovieDetails sends a local broadcast with
        // Page.MOVIE_DETAILS as its action and the id in the "id" extra.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction() + " " + intent.getStringExtra("id"));
            }
        }, new IntentFilter(Page.MOVIE_DETAILS));
        new RouterImpl(activity).showMovieDetails("7");
        // LocalBroadcastManager delivers through the main looper, so it must be idled before the
        // receiver has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + Page.MOVIE_DETAILS + " 7]", received.toString());
    }

    @Test
    public void linkGivenToTheLauncherOpensItsPage() {
        // No setUp here, so each launch test starts its own server and stops it in finally, even
        // when an assertion fails.
        BackendStub backend = BackendStub.start();
        try {
            // The movies page is a single collection shown flat, so its items show without the
            // "Popular movies" title of the main page.
            PageContainerActivity activity = launchWith(backend, "talnemex://pages/movies");
            List<String> texts = PagesTest.waitForText(activity, "Silent Peak");
            assertTrue(texts.toString(), texts.contains("Silent Peak"));
            assertFalse(texts.toString(), texts.contains("Popular movies"));
        } finally {
            backend.stop();
        }
    }

    /** The link that the channel shortcut of the player screen opens. */
    @Test
    public void autoplayLinkGivenToTheLauncherPlaysTheChannel() throws Exception {
        // This test starts from a signed-in backend.
        BackendStub backend = DetailsTestSupport.startSignedIn();
        try {
            Streams.add(backend.url() + "media/ch1.m3u8", 600_000);
            PageContainerActivity activity = launchWith(backend, "talnemex://channels/ch1?autoplay=true");
            // The player screen is read from the activity's private "playerScreen" field by
            // reflection.
            PlayerView player = ((PlayerScreenView) ReflectionHelpers.getField(activity, "playerScreen")).getPlayerView();
            // Waits until a player exists and its local player reports playing.
            Streams.waitFor(() -> player.getPlayer() != null && player.getPlayer().getLocalPlayer().getState().isPlaying());
            // The channel's stream must have been requested from the backend, not only the page
            // data.
            assertTrue(backend.requests().toString(), backend.requests().toString().contains("/channels/ch1/stream"));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.playerContainer).getVisibility());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void collectionLinkListsItsItems() throws Exception {
        BackendStub backend = BackendStub.start();
        try {
            PageContainerActivity activity = launchWith(backend, "talnemex://collections/c1");
            // Waits until the main page's "Popular movies" has gone, so the texts read next come
            // from the collection page.
            DetailsTestSupport.waitFor(() -> !PagesTest.waitForText(activity, "Silent Peak").contains("Popular movies"));
            List<String> texts = PagesTest.waitForText(activity, "Silent Peak");
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Orbit", "The Long Road", "Double Booking")));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void featuredProductsPageLinkShowsTheProductsWithTheirPrices() {
        BackendStub backend = BackendStub.start();
        try {
            // The offers page shows each product with its price, and the wait ends once "9.99 USD"
            // appears.
            List<String> texts = PagesTest.waitForText(launchWith(backend, "talnemex://pages/offers"), "9.99 USD");
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Premium", "Sport", "4.99 USD")));
        } finally {
            backend.stop();
        }
    }

    /** The launcher opened with the link, against the backend stand-in. */
    private static PageContainerActivity launchWith(BackendStub backend, String link) {
        // Must come before the build, because setup already loads the page the link names.
        ServerUrl.getInstance().setValue(backend.url());
        // The link travels as the data of a view intent, and setup runs the activity through
        // create, start and resume.
        return Robolectric.buildActivity(PageContainerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }
}
