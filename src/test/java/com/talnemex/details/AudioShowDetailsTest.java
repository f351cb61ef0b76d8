/*
 * Runs the audio show details activity against a BackendStub whose address replaces the ServerUrl
 * value before each test. The test sets up a HudPlayerService itself, allows overlays and makes
 * binding to that component return this service's binder, so the screen's player calls reach the
 * instance the assertions read. The screen opens with id ch1, switches to ch5 by a new intent, and
 * its play button is clicked. The surface's callbacks are then fired by hand before the backend's
 * request log is checked.
 */
package com.talnemex.details;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.screens.audioshowDetails.AudioContentDetailsActivity;
import com.talnemex.smartphone.screens.audioshowPlayer.state.AudioContentExtras;
import com.talnemex.tv.player.Streams;
import com.talnemex.utils.hud.HudPlayer;
import com.talnemex.utils.hud.HudPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

import stubs.backend.BackendStub;

import static com.talnemex.details.DetailsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Audio shows: a radio station's details open by its id, a new intent switches the station, and
 * its play button starts it in the hidden HUD player, tagged as radio, with the stream's heartbeat.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioShowDetailsTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        // a new user: the station needs no subscription
        stub = BackendStub.start();
        ServerUrl.getInstance().setValue(stub.url());
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void showOpensByIdAndPlaysInTheHud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Streams.add(stub.url() + "media/ch5.m3u8", 0);
        ShadowSettings.setCanDrawOverlays(true);
        HudPlayerService service = Robolectric.setupService(HudPlayerService.class);
        // After this, bindService for HudPlayerService's component returns service.onBind's
        // binder, so getStreamUrl and getPlayerStatArgs below report what the screen sent.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HudPlayerService.class), service.onBind(null));

        ActivityController<AudioContentDetailsActivity> controller = Robolectric.buildActivity(AudioContentDetailsActivity.class,
                new Intent(app, AudioContentDetailsActivity.class).putExtra("id", "ch1")).setup();
        final AudioContentDetailsActivity activity = controller.get();
        final TextView title = activity.findViewById(R.id.audioshow_title);
        // waitFor idles the main looper between polls, so the UI update from the backend's answer
        // can run.
        waitFor(() -> "Talnemex News".equals(title.getText().toString()));
        // a new intent switches the show on the same screen
        controller.newIntent(new Intent(app, AudioContentDetailsActivity.class).putExtra("id", "ch5"));
        waitFor(() -> "Music Box".equals(title.getText().toString()));
        assertEquals("Music videos and concerts. Charts every evening.",
                ((TextView) activity.findViewById(R.id.audioshow_description)).getText().toString());

        activity.findViewById(R.id.audioshow_play).performClick();
        waitFor(() -> HudPlayer.getInstance().isHudActive());
        // The HUD was given the playlist URL of ch5, the show chosen by the new intent, not ch1.
        assertEquals(stub.url() + "media/ch5.m3u8", service.getStreamUrl());
        assertEquals(AudioContentExtras.Type.RADIO.name(), service.getPlayerStatArgs().getString(AudioContentExtras.KEY_TYPE));
        // hidden: the app is not sent home
        assertNull(shadowOf(app).getNextStartedActivity());

        // Robolectric's SurfaceView does not create a surface itself, so surfaceCreated is called
        // on each registered callback. The loop runs over a copy so a callback that adds or
        // removes callbacks does not disturb it.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(service.getSurfaceView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // the stream's heartbeat joined the HUD's player
        Streams.waitFor(() -> stub.requests().toString().contains("/beacon/heartbeat/channels?id=ch5&v=1&action=start"));
        // HudPlayer is reached through getInstance, so the HUD is closed and its player released
        // here rather than left for the next test.
        HudPlayer.getInstance().closeHudAndReleasePlayer();
    }
}
