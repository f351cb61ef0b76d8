/*
 * Tests that launch PageContainerActivity against a BackendStub server and check the screen: the
 * main page at start, a one-collection page opened through RouterImpl, and a banner click that
 * opens its movie. waitForText is also used by the other test classes, and find comes from
 * BlocksAndCompetitionsTest.
 */
package com.talnemex.v3;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.activity.PageContainerActivity;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.v3.navigation.RouterImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pages as the program opens them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private BackendStub backend;
    private PageContainerActivity activity;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        ServerUrl.getInstance().setValue(backend.url());
        // The activity starts loading at once, and each test waits for the text it needs.
        activity = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void mainPageShowsBannersAndCollectionsAtStart() {
        List<String> texts = waitForText("The Long Road");
        assertTrue(texts.toString(), texts.contains("Orbit"));
        assertTrue(texts.toString(), texts.contains("Now in Premium"));
        assertTrue(texts.toString(), texts.contains("Popular movies"));
    }

    @Test
    public void pageOfOneCollectionOpensThroughRouterFlat() {
        // The main page must have loaded before navigating, or the two loads could overlap.
        waitForText("Popular movies");
        new RouterImpl(activity).showPageById("movies");
        List<String> texts = waitForText("The Long Road");
        // A one-collection page is flat, so no collection title shows.
        assertFalse(texts.toString(), texts.contains("Popular movies"));
        assertTrue(texts.toString(), texts.contains("Silent Peak"));
    }

    @Test
    public void bannerOpensItsMovie() {
        waitForText("Now in Premium");
        View banner = BlocksAndCompetitionsTest.find(activity.getWindow().getDecorView(), "Now in Premium");
        // The text view itself is not clickable, so the walk climbs its parents to the clickable
        // banner container.
        while (!banner.isClickable())
            banner = (View) banner.getParent();
        banner.performClick();
        // The movie's description appearing shows that its details opened.
        List<String> texts = waitForText("A crew loses contact with Earth.");
        assertTrue(texts.toString(), texts.contains("A crew loses contact with Earth."));
    }

    /** Idles the main thread until the text shows (10 s at most); the texts then on the screen. */
    static List<String> waitForText(PageContainerActivity activity, String text) {
        // Runs at least one round. After 100 rounds of 100 ms, the texts are returned even without
        // a match, so callers' assertions print what was on screen.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Runs the work posted to the main thread, such as backend results delivered from the
            // HTTP client's thread.
            shadowOf(Looper.getMainLooper()).idle();
            // Cleared each round, so the result reflects only the current screen.
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private List<String> waitForText(String text) {
        return waitForText(activity, text);
    }

    private static void collect(View view, List<String> texts) {
        // Hidden subtrees are skipped whole, so only what a user could see is collected, in
        // depth-first layout order.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
