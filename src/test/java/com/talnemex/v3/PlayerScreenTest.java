package com.talnemex.v3;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.talnemex.activity.PageContainerActivity;
import com.talnemex.details.DetailsTestSupport;
import com.talnemex.smartphone.R;
import com.talnemex.tv.player.Streams;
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

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    private BackendStub server;
    private ActivityController<PageContainerActivity> controller;

    @Before
    public void setUp() throws Exception {
        StreamLoader.Companion.clearCache();
        server = DetailsTestSupport.startSignedIn();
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
        Streams.waitFor(() -> "The Long Road".equals(String.valueOf(toolbar.getTitle())));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("The Long Road", ((TextView) activity.findViewById(R.id.detailsContainer).findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, page.getVisibility());
        Streams.waitFor(() -> server.requests().toString().contains("/m1/stream"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playerMinimize).getVisibility());

        activity.findViewById(R.id.playerMinimize).performClick();
        assertTrue(container.isMinimized());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.playerMinimize).getVisibility());

        container.close();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void movieOfAProductTheUserLacksShowsTheSubscriptionOverlayInsteadOfPlaying() throws Exception {
        PageContainerActivity activity = controller.get();
        TextView message = activity.findViewById(R.id.accessibilityMessage);

        new RouterImpl(activity).showPlayer(new ContentIdentity("m2", ContentIdentity.Type.MOVIE));
        Streams.waitFor(() -> activity.findViewById(R.id.accessibilityOverlay).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.player_subscription_required), message.getText().toString());
        assertFalse(server.requests().toString().contains("/m2/stream"));
    }

    @Test
    public void seriesPlaysItsFirstEpisode() throws Exception {
        new RouterImpl(controller.get()).showPlayer(new ContentIdentity("s1", ContentIdentity.Type.SERIES));
        Streams.waitFor(() -> server.requests().toString().contains("/episodes/e1/stream"));
    }
}
