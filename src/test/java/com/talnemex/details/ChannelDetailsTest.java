/*
 * Tests channel details three ways against a signed-in BackendStub: through PageContainerActivity
 * and the router, through ChannelDetailsPresenter attached to a recording view, and through
 * CastProvider and EventsLoadingHelper directly. The screen tests poll the view tree: texts
 * gathers the text of visible TextViews, and onAirRows finds guide rows by their binding type and
 * title colour. The helpers at the end build EventData from JSON and walk views depth first.
 */
package com.talnemex.details;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnemex.activity.PageContainerActivity;
import com.talnemex.api.ApiSubscriptions;
import com.talnemex.data.epgapi.EventData;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.databinding.ItemEventInDayGuideBinding;
import com.talnemex.tv.player.Streams;
import com.talnemex.utils.CastProvider;
import com.talnemex.utils.DateFormatHelper;
import com.talnemex.utils.EventsLoadingHelper;
import com.talnemex.v3.activity.EventDetailsActivity;
import com.talnemex.v3.contract.ChannelDetails;
import com.talnemex.v3.contract.WatchAvailability;
import com.talnemex.v3.items.ChannelDayGuideItem;
import com.talnemex.v3.items.ChannelDetailsItem;
import com.talnemex.v3.items.EventItem;
import com.talnemex.v3.navigation.RouterImpl;
import com.talnemex.v3.presenter.ChannelDetailsPresenter;
import com.talnemex.v3.view.BindableFavoritesView;
import com.talnemex.v3.view.PlayerScreenView;
import com.talnemex.v3.view.PlayerView;
import com.talnemex.v3.view.ProductsByContentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import stubs.backend.BackendStub;

import static com.talnemex.details.DetailsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Channel details: the channel page opened by the router shows the channel, the product that gives
 * access to it and today's guide, adds the channel to the favourites and loads the day whose tab is
 * chosen; the guide's days and what
 * a tap on an event opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelDetailsTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = DetailsTestSupport.startSignedIn();
        // the subscriptions client keeps the server address it was built with
        ApiSubscriptions.recreateApi();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void channelPageShowsChannelProductAndGuideAndAddsToFavourites() throws Exception {
        final PageContainerActivity activity = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        new RouterImpl(activity).showChannelDetails("ch6");
        // Polls until both texts are shown; the assertions below then read one snapshot taken
        // after that.
        waitFor(() -> texts(activity).contains("Ocean Deep") && texts(activity).contains("Premium"));
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains("Discovery Lab"));
        assertTrue(texts.toString(), texts.contains("Today"));
        assertTrue(texts.toString(), texts.contains("Science and nature documentaries. New series every week."));

        final View add = activity.findViewById(R.id.add_favorite);
        // The add button is awaited before the click. The click must then bring up remove_favorite
        // and send a PUT for ch6.
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        waitFor(() -> activity.findViewById(R.id.remove_favorite).getVisibility() == View.VISIBLE);
        assertTrue(stub.requests().toString(), stub.requests().contains("PUT /v1/user/favorites/channels/ch6"));

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Selects the tab after the one chosen at start. The expected request's from value is the
        // start of ChannelDayGuideItem(1) formatted by DateFormatHelper, with each colon
        // percent-encoded, so a value holding "10:00" appears in the query as "10%3A00".
        tabs.getTabAt(tabs.getSelectedTabPosition() + 1).select();
        String tomorrow = DateFormatHelper.formatDateString(new ChannelDayGuideItem(1).getStartTime());
        waitFor(() -> stub.requests().toString().contains("ch6/events?from=" + tomorrow.replace(":", "%3A")));
    }

    @Test
    public void programmeOnAirTappedInTheGuidePlays() throws Exception {
        Streams.add(stub.url() + "media/ch1.m3u8", 600_000);
        final PageContainerActivity activity = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        // The PlayerView is reached through the private playerScreen field, read by reflection.
        PlayerView player = ((PlayerScreenView) ReflectionHelpers.getField(activity, "playerScreen")).getPlayerView();
        new RouterImpl(activity).showChannelDetails("ch1");
        List<View> onAir = new ArrayList<>();
        // onAirRows appends to the same onAir list on every poll, and the wait ends once it holds
        // at least one row; the first row found is the one tapped.
        waitFor(() -> !onAirRows(activity.getWindow().getDecorView(), activity.getColor(R.color.epg_current_text), onAir).isEmpty());
        onAir.get(0).performClick();
        Streams.waitFor(() -> player.getPlayer() != null && player.getPlayer().getLocalPlayer().getState().isPlaying());
        // Besides playback starting, a GET under /v1/events/ch1 whose path contains /stream? must
        // have been sent.
        assertTrue(stub.requests().toString(), stub.requests().stream().anyMatch(r -> r.startsWith("GET /v1/events/ch1") && r.contains("/stream?")));
    }

    /** The guide's rows of the programme on air: their title has the colour of the current programme. */
    private static List<View> onAirRows(View view, int currentColor, List<View> rows) {
        // getBinding gives a binding only for a view that is the root of a bound layout, so only
        // the root of a guide row passes the type check; its title colour then decides whether it
        // is on air.
        if (DataBindingUtil.getBinding(view) instanceof ItemEventInDayGuideBinding
                && ((TextView) view.findViewById(R.id.title)).getCurrentTextColor() == currentColor)
            rows.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                onAirRows(((ViewGroup) view).getChildAt(i), currentColor, rows);
        return rows;
    }

    /**
     * Records what the presenter passes. Products and favourites come from views whose suppliers
     * return null, and no watch availability view is given.
     */
    static class RecordingView implements ChannelDetails.View {
        final ProductsByContentView products = new ProductsByContentView(() -> null);
        final BindableFavoritesView favorites = new BindableFavoritesView(() -> null);
        ChannelDetailsItem details;
        List<ChannelDayGuideItem> days;
        ChannelDayGuideItem selected;

        @Override
        public ProductsByContentView getProductsListView() {
            return products;
        }

        @Override
        public WatchAvailability.View getWatchAvailabilityView() {
            return null;
        }

        @Override
        public BindableFavoritesView getFavoritesView() {
            return favorites;
        }

        @Override
        public void showDetails(ChannelDetailsItem item) {
            details = item;
        }

        @Override
        public void showGuides(List<ChannelDayGuideItem> guideItems, ChannelDayGuideItem selected) {
            days = guideItems;
            this.selected = selected;
        }
    }

    @Test
    public void guideRunsFromTheCatchupDaysToAWeekAheadAndEventsOpenByTheirTime() throws Exception {
        final RecordingView view = new RecordingView();
        ChannelDetailsPresenter presenter = new ChannelDetailsPresenter("ch2");
        presenter.attach(view);
        // Waits until the selected day has finished loading, so its events can be read.
        waitFor(() -> view.selected != null && !view.selected.isLoading());
        // three days of catch-up, today, seven days ahead
        assertEquals(11, view.days.size());
        // Index 0 is the oldest catch-up day, offset -3. With 11 days, today at offset 0 is at
        // index 3 and the last day has offset 7.
        assertEquals(-3, view.days.get(0).getDaysOffset());
        assertEquals(0, view.selected.getDaysOffset());
        // Only the selected day is loaded: its neighbour at index 1 (offset -2) is still loading.
        assertTrue(view.days.get(1).isLoading());
        EventItem past = null, future = null;
        for (EventItem event : view.selected.getEvents()) {
            // For each of today's events, being past must coincide with being catch-up.
            assertEquals(event.isPast(), event.isCatchup());
            if (event.isFuture()) future = event;
            if (event.isPast()) past = event;
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter.onEventClick(future);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), started.getComponent().getClassName());
        // A future event opens EventDetailsActivity with the event's id as the "id" extra.
        assertEquals(future.getId(), started.getStringExtra("id"));
        // past stays null when today's guide has no past event, and this branch is then skipped; a
        // tapped past event must start no activity.
        if (past != null) {
            presenter.onEventClick(past);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void aReloadedGuideReplacesTheProgrammesItCovers() {
        // 10:00-11:00 and 11:00-12:00, then the same hours reloaded as one programme
        CastProvider.getInstance().putEvents("ch-reloaded", Arrays.asList(event("a", 10, 11), event("b", 11, 12)));
        // The second put covers 10:00 to 12:00 with one event, so the query over those hours must
        // return only "c", not "a" or "b".
        CastProvider.getInstance().putEvents("ch-reloaded", Collections.singletonList(event("c", 10, 12)));
        List<String> ids = new ArrayList<>();
        for (EventData event : CastProvider.getInstance().getEvents("ch-reloaded", 10 * HOUR, 12 * HOUR, false))
            ids.add(event.getId());
        assertEquals(Collections.singletonList("c"), ids);
    }

    @Test
    public void guideDaysStartAtFiveLocalInAHalfHourTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30. The expected "5:0" (hour and minute without padding) means the
        // day's start falls on 5:00 local time, not 5:30 or another half hour. The old default
        // zone is restored in finally so later tests keep it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(EventsLoadingHelper.getDayStartTime(0, System.currentTimeMillis()));
            assertEquals("5:0", start.get(Calendar.HOUR_OF_DAY) + ":" + start.get(Calendar.MINUTE));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * One hour in milliseconds, as a long.
     */
    private static final long HOUR = 3600_000L;

    private static EventData event(String id, int fromHour, int toHour) {
        // Builds the event through Gson from JSON, with start_at and end_at set to
        // DateFormatHelper's format of that many hours after the epoch; fromHour 10 gives 10 *
        // 3_600_000 = 36_000_000 ms. The product is a long because HOUR is long.
        return new Gson().fromJson("{\"id\": \"" + id + "\", \"start_at\": \"" + DateFormatHelper.formatDateString(fromHour * HOUR)
                + "\", \"end_at\": \"" + DateFormatHelper.formatDateString(toHour * HOUR) + "\"}", EventData.class);
    }

    private static List<String> texts(PageContainerActivity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with all its children, so texts holds
        // only what is shown.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
