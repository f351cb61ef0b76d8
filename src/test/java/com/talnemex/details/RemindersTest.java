/*
 * Exercises LocalRemindersCache against a stub calendar content provider registered under
 * CalendarContract's authority, with calendar permissions granted and an activity set up first.
 * Reminders are added, looked up one at a time and in bulk, and deleted through the cache's
 * blocking results. The number of rows in the provider's events table checks what actually reached
 * the calendar. Event rows then toggle reminders through the same cache, and a bulk lookup of 130
 * events must come back empty. The event helper is also used by EventDetailsTest.
 */
package com.talnemex.details;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.google.gson.Gson;
import com.talnemex.cache.LocalRemindersCache;
import com.talnemex.data.epgapi.EventData;
import com.talnemex.tools.preferences.BooleanPreference;
import com.talnemex.utils.DateFormatHelper;
import com.talnemex.v3.items.EventItem;
import com.talnemex.v3.view.items.EventItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.calendar.CalendarProviderStub;

import static com.talnemex.details.DetailsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calendar reminders of EPG events: added, found and deleted through the calendar provider; only
 * a coming event offers one.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * Builds an EventItem from JSON in the backend's shape that starts startOffsetMinutes from
     * now, with negative values in the past, and lasts 30 minutes on channel ch1; an offset of 60
     * starts one hour ahead and ends 90 minutes ahead.
     */
    static EventItem event(String id, long startOffsetMinutes) {
        long start = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(startOffsetMinutes);
        String json = "{\"id\":\"" + id + "\",\"name\":\"Event " + id + "\",\"start_at\":\""
                + DateFormatHelper.formatDateString(start) + "\",\"end_at\":\""
                + DateFormatHelper.formatDateString(start + TimeUnit.MINUTES.toMillis(30))
                + "\",\"channel\":{\"id\":\"ch1\",\"name\":\"Talnemex News\"}}";
        return new EventItem(null, new Gson().fromJson(json, EventData.class), false);
    }

    /**
     * Counts every row under the events URI with no selection; try-with-resources closes the
     * cursor.
     */
    private static int calendarEvents() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void reminderIsAddedFoundAndDeletedOnlyForComingEvents() throws Exception {
        // Each test registers the stub provider and grants the read and write calendar permissions
        // itself before the cache touches the calendar.
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.buildActivity(Activity.class).setup();

        final EventItem coming = event("coming", 60);
        // Blocking on the result yields the new calendar event id, which must be non-null, and
        // exactly one row must now exist.
        Long id = LocalRemindersCache.INSTANCE.addReminderAsync(coming).toBlocking().value();
        assertNotNull(id);
        assertEquals(1, calendarEvents());
        assertEquals(id, LocalRemindersCache.INSTANCE.getReminderIdAsync(coming).toBlocking().value());
        // The bulk lookup returns a map keyed by the event item that holds the same id.
        assertEquals(id, LocalRemindersCache.INSTANCE.getRemindersAsync(java.util.Collections.singletonList(coming)).toBlocking().value().get(coming));
        assertTrue(LocalRemindersCache.INSTANCE.deleteReminderAsync(coming).toBlocking().value());
        assertEquals(0, calendarEvents());
        assertNull(LocalRemindersCache.INSTANCE.getReminderIdAsync(coming).toBlocking().value());
        // A second delete finds nothing and reports false instead of failing.
        assertFalse(LocalRemindersCache.INSTANCE.deleteReminderAsync(coming).toBlocking().value());

        // the event row toggles its reminder; a past event shows no reminder action
        final EventItemView comingView = new EventItemView(coming, null);
        assertNotNull(comingView.getHitIcon());
        comingView.toggleReminder();
        // Toggling completes asynchronously; each toggle is awaited so the second one sees the
        // reminder as set.
        waitFor(comingView::inRemind);
        comingView.toggleReminder();
        waitFor(() -> !comingView.inRemind());
        // An event that started two hours ago, at offset -120, ended 90 minutes ago and gets no
        // hit icon.
        assertNull(new EventItemView(event("past", -120), null).getHitIcon());
    }

    @Test
    public void remindersOfMoreEventsThanTheCacheHolds() {
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.buildActivity(Activity.class).setup();
        new BooleanPreference("local_reminders_req").setValue(true);

        final List<EventItem> events = new ArrayList<>();
        // 130 events half an hour apart: the first starts 60 minutes ahead and the last 60 + 30 *
        // 129 = 3930 minutes ahead.
        for (int i = 0; i < 130; i++) {
            events.add(event("long" + i, 60 + 30 * i));
        }
        // No reminder was added in this test, so the map must be empty even when 130 events are
        // asked about at once.
        assertTrue(LocalRemindersCache.INSTANCE.getRemindersAsync(events).toBlocking().value().isEmpty());
    }
}
