/*
 * Tests event details against a backend stub that is started signed in before each test and
 * stopped after it. A presenter fills a recording view with the event and its other airings. The
 * router puts the event id into the details activity's intent. An unknown id leaves the view
 * without an event. The details view shows two other airings until it is expanded. The presenter
 * tests finish asynchronously, so they poll with waitFor until the view has been filled.
 */
package com.talnemex.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talnemex.v3.activity.EventDetailsActivity;
import com.talnemex.v3.contract.EventDetails;
import com.talnemex.v3.items.EventDetailsItem;
import com.talnemex.v3.items.EventItem;
import com.talnemex.v3.presenter.EventDetailsPresenter;
import com.talnemex.v3.navigation.RouterImpl;
import com.talnemex.v3.view.EventDetailsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendStub;

import static com.talnemex.details.DetailsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Event details: the event and the other airings of its programme from the backend; other
 * airings collapsed to two.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {
    /**
     * Each test gets a fresh signed-in stub from setUp; tearDown stops it so no server outlives
     * its test.
     */
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = DetailsTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    static class RecordingView implements EventDetails.View {
        /**
         * Stays null until the presenter delivers an event; the tests poll on this field.
         */
        EventDetailsItem event;
        List<? extends EventItem> others;

        @Override
        public void showEvent(EventDetailsItem item) {
            event = item;
        }

        @Override
        public void showOtherProgramEvents(List<? extends EventItem> items) {
            others = items;
        }
    }

    @Test
    public void eventShowsWithTheOtherAiringsOfItsProgramme() throws Exception {
        // Integer division drops the part of the current day, e.g. 1_700_000_000_000 ms /
        // 86_400_000 gives 19675, which is spliced into the requested id.
        long today = System.currentTimeMillis() / TimeUnit.DAYS.toMillis(1);
        final RecordingView view = new RecordingView();
        new EventDetailsPresenter("ch1~" + today + "~0").attach(view);
        // The presenter answers off the test thread; waitFor blocks until showEvent has run.
        waitFor(() -> view.event != null);
        assertEquals("Morning News", view.event.getName());
        assertEquals("Talnemex News", view.event.getChannelName());
        // a week either side, the past ones within the channel's seven days of catch-up
        assertTrue(view.others.size() >= 12);
        for (EventItem other : view.others) {
            assertEquals("Morning News", other.getTitle());
            // Each airing must be catch-up exactly when it is past, so a future airing marked
            // catch-up, or a past one without catch-up, fails the test.
            assertEquals(other.isPast(), other.isCatchup());
        }
    }

    @Test
    public void routerOpensTheEventDetailsScreenWithTheId() {
        // A plain activity built through setup is only the launch point; Robolectric records the
        // intent it starts instead of opening another screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new RouterImpl(activity).showEventDetails("ch1~0~0");
        // The shadow hands back the next recorded intent, or null if nothing was started, so a
        // missing start fails on the next line.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ch1~0~0", started.getStringExtra("id"));
    }

    @Test
    public void unknownEventShowsNothing() throws Exception {
        final RecordingView view = new RecordingView();
        new EventDetailsPresenter("ch1~0~999").attach(view);
        // The stub's request log shows the presenter asked for the unknown id; the view gives no
        // sign of completion, so the test sleeps and drains the main looper to let any late
        // callback land before checking.
        waitFor(() -> stub.requests().toString().contains("999"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.event);
        // The list is dereferenced, so the presenter must still deliver an empty list rather than
        // leave the field null.
        assertTrue(view.others.isEmpty());
    }

    @Test
    public void otherAiringsCollapseToTwoAndExpand() {
        // Built with a supplier that yields null; only the view's own state and its section list
        // are exercised.
        EventDetailsView view = new EventDetailsView(() -> null);
        List<EventItem> five = new ArrayList<>();
        // Five airings starting one to five days ahead, since 60 * 24 * (i + 1) minutes gives
        // 1440, 2880 and so on up to 7200.
        for (int i = 0; i < 5; i++) five.add(RemindersTest.event("e" + i, 60 * 24 * (i + 1)));
        view.showOtherProgramEvents(five);
        assertTrue(view.isProgramExpandable().get());
        assertEquals(2, view.getProgramEvents().size());
        // The section list holds the shown airings plus two more items, so collapsing to 2 gives 4
        // and expanding to 5 gives 7.
        assertEquals(2 + 2, view.getSections().getItems().size());

        view.expandPrograms();
        assertEquals(5, view.getProgramEvents().size());
        assertEquals(5 + 2, view.getSections().getItems().size());
        view.collapsePrograms();
        assertEquals(2, view.getProgramEvents().size());

        // Expanding first shows that a new list of only two airings resets the state: nothing is
        // left to expand and the expanded flag is cleared.
        view.expandPrograms();
        view.showOtherProgramEvents(Arrays.asList(five.get(0), five.get(1)));
        assertFalse(view.isProgramExpandable().get());
        assertFalse(view.isProgramExpanded().get());
        assertEquals(2, view.getProgramEvents().size());
    }
}
