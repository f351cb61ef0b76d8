package com.talnemex.tv.player;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test streams for the platform player under Robolectric, and waiting for the player's threads.
 */
public final class Streams {
    private Streams() {
    }

    /**
     * A stream of the given length (0: live) that reports a 1280x720 picture as it starts.
     */
    public static void add(String url, int durationMs) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        info.scheduleEventAtOffset(100, (mp, shadow) ->
                ((MediaPlayer.OnVideoSizeChangedListener) mp).onVideoSizeChanged(mp, 1280, 720));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
    }

    /**
     * Runs the main looper, letting playback time pass, until the condition holds (10 s of it at
     * most).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 10_000);
    }

    /**
     * As waitFor, with the given limit of playback time.
     */
    public static void waitFor(Callable<Boolean> condition, long limitMs) throws Exception {
        long deadline = SystemClock.uptimeMillis() + limitMs;
        while (!condition.call()) {
            assertTrue("timed out", SystemClock.uptimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
