/*
 * Tests the player self-check activity. With every configured test video registered as a playable
 * stream, the full scenario must end by showing a results text with each test's percentage and
 * per-item results. A straight drag on the gesture overlay must set a window brightness. A
 * playback test over two videos must report its progress.
 */
package com.talnemex.libtvmediaplayer.verification.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talnemex.libtvmediaplayer.R;
import com.talnemex.libtvmediaplayer.verification.player.tests.PlaybackTest;
import com.talnemex.tv.player.Streams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayerVerifyTest {

    @Test
    public void selfTestShowsEachTestWithItsResults() throws Exception {
        // The URL is the part of each player_test_videos entry before its first "|", and only that
        // part is registered, with 600_000 as given to Streams.
        for (String video : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.player_test_videos)) {
            Streams.add(video.split("\\|")[0], 600_000);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlayerVerify.class)
                .putExtra(ActivityPlayerVerify.TYPE_KEY, Manager.SCENARIO_ALL);
        ActivityPlayerVerify activity = Robolectric.buildActivity(ActivityPlayerVerify.class, intent).setup().get();

        // Polls until a view with id results exists, with 120_000 as the bound.
        Streams.waitFor(() -> activity.findViewById(R.id.results) != null, 120_000);
        String results = ((TextView) activity.findViewById(R.id.results)).getText().toString();
        // The result lines are matched verbatim, including their numbering, three-space indent and
        // line breaks.
        assertTrue(results, results.contains("1) [Playback Test] system 100 %\n   1) passed\n   2) passed"));
        assertTrue(results, results.contains("2) [Playback Test] mc 100 %\n   1) passed\n   2) passed"));
        assertTrue(results, results.contains("3) [DRM Test] 100 %\n   1) passed"));
    }

    @Test
    public void straightDragOnTheLeftHalfSetsTheBrightness() {
        ActivityPlayerVerify activity = Robolectric.buildActivity(ActivityPlayerVerify.class).setup().get();
        View gestures = activity.getSupportFragmentManager().findFragmentByTag("player_gestures").getView();
        // Three points at x = 20, each 100 higher than the last; the first is ACTION_DOWN and the
        // rest are ACTION_MOVE, with event times 0, 1 and 2.
        float[] ys = {400, 300, 200};
        for (int i = 0; i < ys.length; i++) {
            gestures.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 20, ys[i], 0));
        }
        // A negative screenBrightness means no override, so a value of 0 or more shows the drag
        // set one.
        assertTrue(activity.getWindow().getAttributes().screenBrightness >= 0);
    }

    @Test
    public void playbackTestReportsItsProgressPerVideo() {
        List<Bundle> videos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Bundle video = new Bundle();
            video.putString("url", "http://streams.test/" + i);
            videos.add(video);
        }
        PlaybackTest test = new PlaybackTest(new Manager(new Handler(Looper.getMainLooper())), videos, 0);
        test.run();
        test.run();
        // After two runs over two videos the progress reads 50.
        assertEquals(50, test.progress());
    }
}
