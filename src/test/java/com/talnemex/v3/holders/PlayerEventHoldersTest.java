/*
 * Drives PlayerEventDetailsHolder and PlayerMatchDetailsHolder with hand-built content and reads
 * back visibilities, texts and adapter counts from the inflated layouts. Each test inflates a
 * layout with show, renders, then calls idle so queued work and a layout pass have run before
 * child rows are inspected. The event helper builds one-hour events of three kinds, and only
 * catch-ups among them carry an end of availability. The content helper wraps an event with its
 * program, future airings and catch-ups as the player screen passes them.
 */
package com.talnemex.v3.holders;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnemex.smartphone.R;
import com.talnemex.v3.contracts.PlayerScreen;
import com.talnemex.v3.items.EventType;
import com.talnemex.v3.items.MatchHighlightItem;
import com.talnemex.v3.items.ProgramEventInfoItem;
import com.talnemex.v3.items.ProgramEventItem;
import com.talnemex.v3.items.ProgramInfoItem;
import com.talnemex.v3.navigation.RouterImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The event and match holders under the player: which tabs, rows and buttons they show.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerEventHoldersTest {
    /**
     * One hour in milliseconds, the unit every event time here is built from.
     */
    private static final long HOUR = 3_600_000L;
    /**
     * Program details with every list empty and no other values, for events that should show
     * nothing beyond their own description.
     */
    private static final ProgramInfoItem NO_PROGRAM = new ProgramInfoItem(emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), null, emptyList(), null);
    private Activity activity;
    private View root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Inflated with no parent and then set as the content view, so the holders get the whole tree;
     * root is kept for the lookups below.
     */
    private View show(int layout) {
        root = activity.getLayoutInflater().inflate(layout, null);
        root.setVisibility(View.VISIBLE);
        activity.setContentView(root);
        return root;
    }

    /**
     * RecyclerViews create their rows only in a layout pass, so after running queued main-thread
     * work this measures the root at 1080 px wide with unbounded height, lays it out at its
     * measured height, and idles again for work posted during layout.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id joins the name and the start, and the end is start plus HOUR. Only a CATCHUP gets the
     * catch-up flag and an end of availability 48 hours after start, so for start = now − 5 h that
     * end is now + 43 h.
     */
    private static ProgramEventItem event(String name, long start, EventType type, String description) {
        return new ProgramEventItem(new ProgramEventInfoItem(name + start, name, "ch1", "One", new Date(start), new Date(start + HOUR),
                null, type == EventType.CATCHUP, type, type == EventType.CATCHUP ? new Date(start + 48 * HOUR) : null, null), description);
    }

    private static PlayerScreen.Content.Event content(ProgramEventItem event, ProgramInfoItem program, List<ProgramEventItem> future, List<ProgramEventItem> catchups) {
        return new PlayerScreen.Content.Event(new PlayerScreen.EventInfo(event, program, future, catchups));
    }

    private int visibility(int id) {
        return root.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eventTabsHeaderAndListFollowWhatTheEventHas() {
        show(R.layout.player_event_details);
        // All four callbacks return null; these tests only read what the holder shows.
        PlayerEventDetailsHolder holder = new PlayerEventDetailsHolder(root, p -> null, p -> null, e -> null, e -> null);
        long now = System.currentTimeMillis();
        ProgramEventItem past = event("News", now - 5 * HOUR, EventType.CATCHUP, "Headlines");

        // One future airing and one catch-up give the two tabs asserted below, and the past
        // catch-up carries the end of availability that keeps availableUntil visible.
        holder.renderContent(content(past, NO_PROGRAM, asList(event("News", now + 5 * HOUR, EventType.FUTURE, "")),
                asList(event("News", now - 30 * HOUR, EventType.CATCHUP, ""))), emptyList());
        idle();
        TabLayout tabs = root.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(View.VISIBLE, visibility(R.id.tabs));
        assertEquals(View.GONE, visibility(R.id.pagerTitle));
        assertTrue(text(R.id.availableSince).startsWith("Aired"));
        assertEquals(View.VISIBLE, visibility(R.id.availableUntil));

        // Only catch-ups: one page under a plain title, holding the new event's airings.
        ProgramEventItem current = event("Film", now - HOUR / 2, EventType.CURRENT, "Plot");
        holder.renderContent(content(current, NO_PROGRAM, emptyList(), asList(event("Film", now - 20 * HOUR, EventType.CATCHUP, ""))), emptyList());
        idle();
        assertEquals(View.GONE, visibility(R.id.tabs));
        assertEquals("Available records", text(R.id.pagerTitle));
        assertEquals("Film", ((TextView) ((RecyclerView) root.findViewById(R.id.eventsList)).getChildAt(0).findViewById(R.id.name)).getText().toString());
        // A CURRENT event has no end of availability, so that row is hidden.
        assertEquals(View.GONE, visibility(R.id.availableUntil));

        // With neither future airings nor catch-ups there is no page to show.
        holder.renderContent(content(current, NO_PROGRAM, emptyList(), emptyList()), emptyList());
        idle();
        assertEquals(View.GONE, visibility(R.id.pagerContainer));

        // No idle here: the header adapter's count is read directly, and no rows need to exist.
        holder.renderContent(null, emptyList());
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.headerList)).getAdapter().getItemCount());
    }

    @Test
    public void footerExpandsOnlyWhenThereIsMoreToShow() {
        show(R.layout.player_event_details);
        PlayerEventDetailsHolder holder = new PlayerEventDetailsHolder(root, p -> null, p -> null, e -> null, e -> null);
        long now = System.currentTimeMillis();
        // A one-word description with NO_PROGRAM leaves nothing hidden, so neither toggle appears.
        holder.renderContent(content(event("News", now, EventType.CURRENT, "Short."), NO_PROGRAM, emptyList(), emptyList()), emptyList());
        idle();
        assertEquals(View.GONE, visibility(R.id.expand));
        assertEquals(View.GONE, visibility(R.id.collapse));

        // A director and a genre give the footer more than the short description, so expand
        // appears.
        ProgramInfoItem program = new ProgramInfoItem(asList("A. Director"), emptyList(), emptyList(), asList("Drama"), emptyList(), null, emptyList(), null);
        holder.renderContent(content(event("Film", now, EventType.CURRENT, "Short."), program, emptyList(), emptyList()), emptyList());
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.expand));
        assertEquals(View.GONE, visibility(R.id.fullDescription));
        // Expanding swaps the short description for the full one and expand for collapse; the
        // collapse click below undoes both.
        root.findViewById(R.id.expand).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.fullDescription));
        assertEquals(View.GONE, visibility(R.id.shortDescription));
        assertEquals(View.VISIBLE, visibility(R.id.collapse));
        assertEquals(View.GONE, visibility(R.id.expand));
        assertTrue(text(R.id.directors).contains("A. Director"));
        root.findViewById(R.id.collapse).performClick();
        assertEquals(View.GONE, visibility(R.id.fullDescription));
        assertEquals(View.VISIBLE, visibility(R.id.expand));
    }

    @Test
    public void matchRowsLeaveOutAMissingDescriptionAndHighlights() {
        show(R.layout.player_match_details);
        PlayerMatchDetailsHolder holder = new PlayerMatchDetailsHolder(new RouterImpl(activity), root, p -> null, p -> null, e -> null);
        // The same info object fills both info arguments of MatchInfo.
        ProgramEventInfoItem info = event("Cup final", System.currentTimeMillis() + HOUR, EventType.FUTURE, "").getInfo();
        RecyclerView list = root.findViewById(R.id.list);

        // A null description and no highlights leave a single row; the count comes from the
        // adapter, so no idle is needed yet.
        holder.renderContent(new PlayerScreen.Content.Match(new PlayerScreen.MatchInfo("m1", info, info, null, emptyList())), emptyList());
        assertEquals(1, list.getAdapter().getItemCount());

        holder.renderContent(new PlayerScreen.Content.Match(new PlayerScreen.MatchInfo("m1", info, info, "Two teams.",
                asList(new MatchHighlightItem("h1", "Goal")))), emptyList());
        idle();
        // Three rows in order: the event row, the description as a plain TextView, and a nested
        // list with one text per highlight.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Cup final", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Two teams.", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("Goal", ((TextView) ((RecyclerView) list.getChildAt(2).findViewById(R.id.highlights)).getChildAt(0)).getText().toString());
    }
}
