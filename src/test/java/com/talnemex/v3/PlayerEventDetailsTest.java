/*
 * Robolectric tests of a catch-up programme routed into the player. Each test builds a
 * ProgramEventInfoItem for yesterday's first airing on ch1 and passes it to
 * RouterImpl.showEventPlayerOrDetails. The event id is "ch1~<day index>~0", where the day index
 * counts whole days since the epoch, and the event runs for one hour from that day's midnight UTC.
 * The first test checks the details panel and its airing tabs under the player. The second checks
 * the related-content row and that tapping a catch-up in it loads a different event from the
 * backend.
 */
package com.talnemex.v3;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnemex.activity.PageContainerActivity;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.smartphone.R;
import com.talnemex.tv.player.Streams;
import com.talnemex.v3.entities.stream.StreamLoader;
import com.talnemex.v3.items.EventType;
import com.talnemex.v3.items.ProgramEventInfoItem;
import com.talnemex.v3.items.ProgramEventItem;
import com.talnemex.v3.navigation.RouterImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerEventDetailsTest {
    /**
     * Milliseconds per day; used both to turn the current time into a day index and to turn that
     * index back into a Date.
     */
    private static final long DAY = 86_400_000L;
    private BackendStub server;
    private ActivityController<PageContainerActivity> controller;

    @Before
    public void setUp() {
        StreamLoader.Companion.clearCache();
        server = BackendStub.start();
        // Points ServerUrl at this backend before the activity is built, so the activity's first
        // requests reach it.
        ServerUrl.getInstance().setValue(server.url());
        // Registers the ch1 playlist so the catch-up can be played.
        Streams.add(server.url() + "media/ch1.m3u8", 0);
        controller = Robolectric.buildActivity(PageContainerActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    /** Yesterday's first airing of the news channel, a catch-up, as a programme guide holds it. */
    @Test
    public void routerPlaysACatchupWithItsDetailsAndTheProgrammesOtherAiringsUnderThePlayer() throws Exception {
        PageContainerActivity activity = controller.get();
        // Integer division drops the time of day: if now is 20000.5 days after the epoch, this
        // gives 20000 - 1 = 19999, and new Date(19999 * DAY) is that day's 00:00 UTC.
        long day = System.currentTimeMillis() / DAY - 1;
        // With day 19999 the id is "ch1~19999~0", and the end Date is 3_600_000 ms, one hour,
        // after the start.
        ProgramEventInfoItem info = new ProgramEventInfoItem("ch1~" + day + "~0", "Morning News", "ch1", "Talnemex News",
                new Date(day * DAY), new Date(day * DAY + 3_600_000), null, true, EventType.CATCHUP);
        // A CATCHUP event is routed to the player with its details panel shown under it.
        new RouterImpl(activity).showEventPlayerOrDetails(new ProgramEventItem(info));

        View details = activity.findViewById(R.id.eventDetails);
        TabLayout tabs = details.findViewById(R.id.tabs);
        // Tabs and airing rows load asynchronously, so the test waits until both tabs exist and
        // the list has bound at least one row.
        Streams.waitFor(() -> tabs.getTabCount() == 2 && ((RecyclerView) details.findViewById(R.id.eventsList)).getChildCount() > 0);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("Morning News", text(details, R.id.name));
        assertEquals("The day's first headlines.", text(details, R.id.shortDescription));
        // The availability line is shown because this event is a catch-up.
        assertEquals(View.VISIBLE, details.findViewById(R.id.availableUntil).getVisibility());
        assertEquals("Next on air", tabs.getTabAt(0).getText().toString());
        assertEquals("Available records", tabs.getTabAt(1).getText().toString());

        // The first row of the list is a coming airing of the same programme, which offers a
        // reminder.
        View next = ((RecyclerView) details.findViewById(R.id.eventsList)).getChildAt(0);
        assertEquals("Morning News", text(next, R.id.name));
        assertEquals(View.VISIBLE, next.findViewById(R.id.reminder).getVisibility());
    }

    /** The same catch-up: its programme's other airings show over the player, and a catch-up among them plays. */
    @Test
    public void theProgrammesOtherAiringsShowOverThePlayerAndATappedCatchupPlays() throws Exception {
        PageContainerActivity activity = controller.get();
        long day = System.currentTimeMillis() / DAY - 1;
        // The id is kept so the final wait can tell a request for a different airing from one for
        // this event.
        String id = "ch1~" + day + "~0";
        ProgramEventInfoItem info = new ProgramEventInfoItem(id, "Morning News", "ch1", "Talnemex News",
                new Date(day * DAY), new Date(day * DAY + 3_600_000), null, true, EventType.CATCHUP);
        new RouterImpl(activity).showEventPlayerOrDetails(new ProgramEventItem(info));

        RecyclerView related = activity.findViewById(R.id.relatedContent);
        Streams.waitFor(() -> related.getVisibility() == View.VISIBLE);
        // the coming airings come first, then the catch-ups
        related.scrollToPosition(related.getAdapter().getItemCount() - 1);
        // A 4000 px wide, at most 100 px high measure and layout makes the RecyclerView attach
        // rows after the scroll, so its last child is the final item.
        related.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        related.layout(0, 0, 4000, 100);
        // After scrolling to the end, the last attached child is a catch-up airing.
        TextView catchup = (TextView) related.getChildAt(related.getChildCount() - 1);
        // Only the end of the text is checked, since whatever comes before the name depends on the
        // airing.
        assertTrue(catchup.getText().toString().endsWith(" Morning News"));

        // Tapping the catch-up should load that event from the backend.
        catchup.performClick();
        // "~" is sent percent-encoded as %7E; the wait ends on a request for some ch1 event whose
        // path does not end with this event's encoded id, e.g. "ch1%7E19999%7E0".
        Streams.waitFor(() -> server.requests().stream().anyMatch(r -> r.matches("GET /v1/events/ch1%7E[^/]+") && !r.endsWith(id.replace("~", "%7E"))));
    }

    /**
     * Reads a TextView's text by id; throws a ClassCastException if the view is not a TextView, or
     * a NullPointerException if the id is missing.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
