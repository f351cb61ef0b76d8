/*
 * Creates two empty files, part1.mp3 and part2.mp3, in the app's downloads/audioshow/show1 folder
 * and opens the downloaded parts activity with id show1. The test binds its own HudPlayerService
 * instance with overlays allowed, so the stream the screen starts can be read from it. It checks
 * the list's two entries, clicks the second, and expects the HUD to play part2's file path. The
 * HUD is closed at the end.
 */
package com.talnemex.details;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.talnemex.smartphone.R;
import com.talnemex.smartphone.screens.downloads.audioshow.DownloadedAudioshowPartsActivity;
import com.talnemex.tv.player.Streams;
import com.talnemex.utils.hud.HudPlayer;
import com.talnemex.utils.hud.HudPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

import static com.talnemex.details.DetailsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A show's downloaded parts are listed from their folder, and a tapped one plays from its file in
 * the HUD player.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedAudioshowPartsTest {
    @Test
    public void partsAreListedAndOnePlaysFromItsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(app.getFilesDir(), "downloads/audioshow/show1");
        // mkdirs returns false if the folder exists already, so the test needs a fresh files
        // folder.
        assertTrue(folder.mkdirs());
        File second = new File(folder, "part2.mp3");
        assertTrue(new File(folder, "part1.mp3").createNewFile() && second.createNewFile());
        // The stream registered with Streams is the file's path, the same value getStreamUrl must
        // return below.
        Streams.add(second.getPath(), 60_000);
        ShadowSettings.setCanDrawOverlays(true);
        HudPlayerService service = Robolectric.setupService(HudPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HudPlayerService.class), service.onBind(null));

        DownloadedAudioshowPartsActivity activity = Robolectric.buildActivity(DownloadedAudioshowPartsActivity.class,
                new Intent(app, DownloadedAudioshowPartsActivity.class).putExtra("id", "show1")).setup().get();
        ListView parts = activity.findViewById(R.id.audioshow_parts);
        assertEquals(2, parts.getAdapter().getCount());
        // Entries are the file names without the .mp3 extension; index 1 is "part2".
        assertEquals("part2", parts.getAdapter().getItem(1));

        // Clicks position 1 with id 1 and no row view; the test expects this to play the second
        // file.
        parts.performItemClick(null, 1, 1);
        waitFor(() -> HudPlayer.getInstance().isHudActive());
        assertEquals(second.getPath(), service.getStreamUrl());
        HudPlayer.getInstance().closeHudAndReleasePlayer();
    }
}
