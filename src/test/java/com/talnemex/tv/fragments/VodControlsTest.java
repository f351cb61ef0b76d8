/*
 * Opens the verification player activity on a registered 600-second test stream and presses the
 * full-screen forward button with a down touch and an up touch. It waits until the button exists
 * and playback has started. It then expects the position to grow by at least the small seek
 * interval but by less than the large one, so a single press must take the small step.
 */
package com.talnemex.tv.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talnemex.baselib.R;
import com.talnemex.libtvmediaplayer.verification.player.ActivityPlayerVerify;
import com.talnemex.tv.player.Streams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VodControlsTest {
    private static final String URL = "http://streams.test/vod/movie.mp4";

    @Test
    public void forwardButtonSeeksTheStreamOpenedInThePlayer() throws Exception {
        Streams.add(URL, 600_000);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(URL)).setClass(RuntimeEnvironment.getApplication(), ActivityPlayerVerify.class);
        ActivityPlayerVerify activity = Robolectric.buildActivity(ActivityPlayerVerify.class, view).setup().get();
        // A position above zero shows that playback is running, so the later difference measures
        // the seek and not the start.
        Streams.waitFor(() -> activity.findViewById(R.id.fullscreen_buttons_forward) != null && activity.getCurrentPosition() > 0);

        int before = activity.getCurrentPosition();
        View forward = activity.findViewById(R.id.fullscreen_buttons_forward);
        forward.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        forward.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));

        // waitFor lets up to 10 s of playback time pass, so normal play also adds to the position;
        // the upper bound against the large interval is what rules out the long seek.
        Streams.waitFor(() -> activity.getCurrentPosition() >= before + VodControls.SEEK_INTERVAL_SMALL);
        assertTrue(activity.getCurrentPosition() < before + VodControls.SEEK_INTERVAL_LARGE);
    }

    private static MotionEvent touch(int action) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }
}
