/*
 * Checks movie and series details against a signed-in backend stub. Screens are started from the
 * intent the router records and then searched for visible texts once the backend has answered. The
 * helpers walk the window's view tree and skip any subtree whose root is not visible. A text is
 * matched first against TextViews and then against ImageView content descriptions. Other tests
 * drive the movie presenter directly for trailers, open series pages in a page container, and play
 * an episode through a stream registered with Streams.
 */
package com.talnemex.details;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.activity.PageContainerActivity;
import com.talnemex.activity.TrailerActivity;
import com.talnemex.api.ApiSubscriptions;
import com.talnemex.data.TrailerData;
import com.talnemex.smartphone.R;
import com.talnemex.tv.player.Streams;
import com.talnemex.v3.activity.MovieDetailsStubActivity;
import com.talnemex.v3.activity.SeriesDetailsStubActivity;
import com.talnemex.v3.navigation.RouterImpl;
import com.talnemex.v3.presenter.MovieDetailsPresenter;
import com.talnemex.v3.view.MovieDetailsView;
import com.talnemex.v3.view.PlayerScreenView;
import com.talnemex.v3.view.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

import static com.talnemex.details.DetailsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Movie and series details, opened by the router with an id and filled from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class VodDetailsTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = DetailsTestSupport.startSignedIn();
        // the subscriptions client keeps the server address it was built with
        ApiSubscriptions.recreateApi();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Runs a router call from a throwaway activity and returns the intent it would have started,
     * so the details activity can then be built from that intent with its extras.
     */
    private static Intent routed(RouterAction action) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        action.open(new RouterImpl(activity));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Lets each test pass its router call as a lambda.
     */
    interface RouterAction {
        void open(RouterImpl router);
    }

    /**
     * Collects views depth first, parent before children; a view that is not VISIBLE hides its
     * whole subtree, even children that are visible themselves.
     */
    private static void collect(View view, List<View> shown) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        shown.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), shown);
    }

    /**
     * Returns the first visible view that shows exactly the given text, or null. TextViews are
     * tried before any ImageView, so an icon is found by its content description only if no text
     * matches; a missing description becomes the string "null".
     */
    private static View shown(Activity screen, String text) {
        List<View> shown = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), shown);
        for (View view : shown)
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                return view;
        for (View view : shown)
            if (view instanceof ImageView && text.contentEquals(String.valueOf(view.getContentDescription())))
                return view;
        return null;
    }

    @Test
    public void movieShowsItsDetailsAndBookmark() throws Exception {
        Activity screen = Robolectric.buildActivity(MovieDetailsStubActivity.class,
                routed(router -> router.showMovieDetailsStub("m1"))).setup().get();
        // Waits until both the running time and the favourites action are shown before checking
        // the remaining texts.
        waitFor(() -> shown(screen, "95 minutes") != null && shown(screen, "Add to favorites") != null);
        // Each text is also the assertion message, so a failure names the text that was missing.
        for (String text : new String[] {"The Long Road", "IMDb: 7.4", "2019, USA", "Drama", "95 minutes", "A father and son cross the country."})
            assertTrue(text, shown(screen, text) != null);

        shown(screen, "Add to favorites").performClick();
        waitFor(() -> shown(screen, "Remove from favorites") != null);
        // After the tap the add action must be gone, not merely joined by the remove action.
        assertEquals(null, shown(screen, "Add to favorites"));
    }

    @Test
    public void trailersComeFromTheBackendAndATapOpensTheTrailerPlayer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The supplier gives the view this activity, whose recorded intents are checked after the
        // tap.
        MovieDetailsView view = new MovieDetailsView(() -> activity);
        new MovieDetailsPresenter("m1").attach(view);
        // The items start empty, and the wait ends once the presenter's backend answer has filled
        // them.
        waitFor(() -> !view.getTrailersView().getItems().isEmpty());
        assertEquals(2, view.getTrailersView().getItems().size());
        TrailerData trailer = (TrailerData) view.getTrailersView().getItems().get(0);
        assertEquals("The Long Road: trailer", trailer.getName());

        view.getTrailersView().onItemClick(trailer);
        // The tap starts the trailer activity with the tapped trailer as the parcelable extra
        // "item".
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrailerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("t1", ((TrailerData) started.getParcelableExtra("item")).getId());
    }

    @Test
    public void seriesPageShowsAPageOfEpisodesPerSeason() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A bare FrameLayout with the id R.id.pageContainer becomes the whole content before the
        // router is called.
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.pageContainer);
        activity.setContentView(container);
        new RouterImpl(activity).showSeriesDetails("s1");
        // Once Season 2 and one of its episodes show, Season 1 and the series title must also be
        // visible.
        waitFor(() -> shown(activity, "Season 2") != null && shown(activity, "The Pier") != null);
        assertTrue(shown(activity, "Harbour Lights") != null);
        assertTrue(shown(activity, "Season 1") != null);
    }

    @Test
    public void seriesOfAProductTheUserLacksShowsThatProduct() throws Exception {
        PageContainerActivity activity = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        new RouterImpl(activity).showSeriesDetails("s2");
        // Series s2 belongs to a product the user lacks, so the page must name that product.
        waitFor(() -> shown(activity, "Premium") != null);
        assertTrue(shown(activity, "Available in") != null);
    }

    @Test
    public void aTapOnAnEpisodePlaysIt() throws Exception {
        // Registers a stream at the stub's e2 media address with 600_000 as given to Streams,
        // before the tap asks for it.
        Streams.add(stub.url() + "media/e2.mp4", 600_000);
        PageContainerActivity activity = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        // playerScreen is read by reflection to reach the player that the tap will drive.
        PlayerView player = ((PlayerScreenView) ReflectionHelpers.getField(activity, "playerScreen")).getPlayerView();
        new RouterImpl(activity).showSeriesDetails("s1");
        waitFor(() -> shown(activity, "Low Tide") != null);
        shown(activity, "Low Tide").performClick();
        // Polls with Streams.waitFor until a player exists and its local player reports playing.
        Streams.waitFor(() -> player.getPlayer() != null && player.getPlayer().getLocalPlayer().getState().isPlaying());
        // The request log doubles as the failure message, so a failure lists every request that
        // was sent.
        assertTrue(stub.requests().toString(), stub.requests().toString().contains("/episodes/e2/stream"));
    }

    @Test
    public void seriesShowsItsDetails() throws Exception {
        Activity screen = Robolectric.buildActivity(SeriesDetailsStubActivity.class,
                routed(router -> router.showSeriesDetailsStub("s1"))).setup().get();
        waitFor(() -> shown(screen, "A detective in a port town.") != null);
        assertTrue(shown(screen, "Harbour Lights") != null);
        assertTrue(shown(screen, "2022") != null);
    }
}
