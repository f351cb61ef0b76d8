/*
 * Starts a stub and registers a fake trailer stream, asks the router on a plain activity to show a
 * trailer, and builds the trailer activity from the started intent. It checks the title and
 * landscape orientation, then waits for the player controller bound to the player surface to be
 * prepared. It confirms the stream request and URL, then waits for playback to end, when the
 * activity finishes and the player is idle.
 */
package com.talnemex.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.databinding.PlayerBinding;
import com.talnemex.tv.player.Streams;
import com.talnemex.v3.entities.stream.StreamLoader;
import com.talnemex.v3.items.TrailerItem;
import com.talnemex.v3.navigation.RouterImpl;
import com.talnemex.viewmodel.player.PlayerController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrailerActivityTest {
    private BackendStub server;

    @Before
    public void setUp() {
        // Clears loaded streams, so none from an earlier test is reused.
        StreamLoader.Companion.clearCache();
        server = BackendStub.start();
        ServerUrl.getInstance().setValue(server.url());
        // Registers the media URL the trailer resolves to, so the fake stream can serve it.
        Streams.add(server.url() + "media/t1.mp4", 3_000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void routerOpensTheTrailerThatPlaysInLandscapeAndClosesWhenItEnds() throws Exception {
        FragmentActivity details = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new RouterImpl(details).showTrailerPlayer(new TrailerItem("t1", "The Long Road: trailer", null));
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(TrailerActivity.class.getName(), started.getComponent().getClassName());

        TrailerActivity trailer = Robolectric.buildActivity(TrailerActivity.class, started).setup().get();
        // The controller is taken from the data binding on the player surface view, the same
        // object the screen drives.
        PlayerBinding binding = DataBindingUtil.findBinding(trailer.findViewById(R.id.playerSurface));
        PlayerController player = binding.getModel();
        assertEquals("The Long Road: trailer", String.valueOf(((Toolbar) trailer.findViewById(R.id.playerToolbar)).getTitle()));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, trailer.getRequestedOrientation());

        Streams.waitFor(() -> player.getState().isPrepared());
        // The trailer was requested from its stream endpoint and resolved to the registered media
        // URL.
        assertTrue(server.requests().toString().contains("/trailers/t1/stream"));
        assertEquals(server.url() + "media/t1.mp4", player.getContent().getStreamUrl());
        assertTrue(player.getLocalPlayer().getState().isPlaying());
        assertFalse(trailer.isFinishing());

        // The page finishes on its own when the trailer ends, and the player is idle afterwards.
        Streams.waitFor(trailer::isFinishing);
        assertTrue(player.getState().isIdle());
    }
}
