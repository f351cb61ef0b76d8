/*
 * Tests the event details screen against a signed-in BackendStub, with CalendarProviderStub
 * registered as the calendar content provider and calendar read and write permissions granted. The
 * router is asked to show event details from a bare host activity, and the intent it starts is
 * used to build EventDetailsActivity. The test then reads the airings list through row, which
 * scrolls to a position and waits until it is bound. It expands the list, adds a reminder from a
 * coming airing, shares the event and collapses the list again.
 */
package com.talnemex.details;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.talnemex.smartphone.R;
import com.talnemex.smartphone.databinding.PageEventEventItemV3Binding;
import com.talnemex.v3.activity.EventDetailsActivity;
import com.talnemex.v3.navigation.RouterImpl;
import com.talnemex.v3.view.items.EventItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubs.backend.BackendStub;
import stubs.calendar.CalendarProviderStub;

import static com.talnemex.details.DetailsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The event details screen opened by the router: the event with its other airings collapsed to
 * two and expanded on request, the share button, and a reminder toggled from a coming airing.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsScreenTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = DetailsTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // RecyclerView binds only rows that are laid out, so the list scrolls first and then waits
        // until a view holder exists for the position.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void eventScreenShowsTwoOtherAiringsSharesAndTogglesReminders() throws Exception {
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Whole days since the epoch in UTC; on day 19000 the id becomes "ch1~19000~0".
        long today = System.currentTimeMillis() / TimeUnit.DAYS.toMillis(1);
        new RouterImpl(host).showEventDetails("ch1~" + today + "~0");
        // The screen is built from the intent the router started, so it gets the extras the router
        // put there.
        EventDetailsActivity activity = Robolectric.buildActivity(EventDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // the header, two other airings, the footer
        RecyclerView list = activity.findViewById(R.id.nextEvents);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("Morning News", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Talnemex News", ((TextView) row(list, 0).findViewById(R.id.channel)).getText().toString());
        View footer = row(list, 3);
        // While collapsed, the footer shows no showLess button.
        assertEquals(View.GONE, footer.findViewById(R.id.showLess).getVisibility());
        footer.findViewById(R.id.showMore).performClick();
        // showMore must load more than fourteen rows in all.
        waitFor(() -> list.getAdapter().getItemCount() > 14);

        // a coming airing's row adds its calendar reminder
        int coming = 1;
        while (!((PageEventEventItemV3Binding) DataBindingUtil.getBinding(row(list, coming))).getModel().isFuture()) coming++;
        EventItemView item = ((PageEventEventItemV3Binding) DataBindingUtil.getBinding(row(list, coming))).getModel();
        row(list, coming).performClick();
        // The click is confirmed by the airing's model entering reminder state; idling afterwards
        // lets the toast show before it is read.
        waitFor(item::inRemind);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reminder added to the calendar", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.share_floating_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share button starts a chooser, so the shared intent is the one inside its
        // EXTRA_INTENT.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Morning News, Talnemex News, "));

        // The last row is the footer; its showLess must bring the list back to header, two airings
        // and footer.
        row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.showLess).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
    }
}
