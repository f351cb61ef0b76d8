/*
 * Tests the API classes against a BackendStub that is started for each test. setUp points
 * ServerUrl at the stub and rebuilds ApiSubscriptions; tearDown stops the stub. The list tests
 * call loadItems and then wait through waitFor, which idles the main looper until the list holds
 * the expected items. Other tests block on Observables directly. The static stub, signIn, waitFor
 * and httpError are shared with ApiSubscriptionsTest. signIn stores an access token in
 * preferences, which the favourites-first list needs.
 */
package com.talnemex.api;

import android.os.Looper;

import com.google.gson.JsonParser;
import com.talnemex.api.lists.CatchupDataList;
import com.talnemex.api.lists.ChannelsDataList;
import com.talnemex.api.util.ApiQuery;
import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.api.lists.DataListBase;
import com.talnemex.data.BaseTvItem;
import com.talnemex.data.ChannelData;
import com.talnemex.data.epgapi.EventData;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.tools.preferences.StringPreference;
import com.talnemex.utils.DateFormatHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The API classes against the backend stand-in: paging, favourites first, catch-up, errors.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * Static so ApiSubscriptionsTest can set it and reuse the helpers below.
     */
    static BackendStub stub;

    @Before
    public void setUp() {
        stub = BackendStub.start();
        ServerUrl.getInstance().setValue(stub.url());
        ApiSubscriptions.recreateApi();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Signs the data file's user in, as the sign-in screen would, and keeps the token. */
    static void signIn() throws Exception {
        // Posts the login form to the stub's token endpoint, then reads data.access_token from the
        // JSON reply and stores it in the access_token preference.
        String body = new OkHttpClient().newCall(new Request.Builder().url(stub.url() + "v1/auth/tokens")
                .post(new FormBody.Builder().add("login", "demo@example.com").add("password", "demo1234").build())
                .build()).execute().body().string();
        new StringPreference("access_token", "").setValue(new JsonParser().parse(body)
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString());
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked first on each pass. When it is still false the deadline is
        // asserted, the main looper is idled and the loop sleeps 20 ms. After 10 s the failure
        // message lists every request the stub saw.
        for (long end = System.currentTimeMillis() + 10_000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out " + stub.requests(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> ids(List<? extends BaseTvItem> items) {
        List<String> ids = new ArrayList<>();
        for (BaseTvItem item : items)
            ids.add(item.getId() + (item.hasFlag(BaseTvItem.FLAG_IS_FAVORITE) ? "*" : ""));
        return ids;
    }

    @Test
    public void channelListLoadsTheChannelsWithTheFieldsAsked() throws Exception {
        final ChannelsDataList list = new ChannelsDataList(ChannelsDataList.TYPE_ALL);
        list.loadItems();
        waitFor(() -> list.getItems().size() == 6);
        assertEquals("Talnemex News", list.getItems().get(0).getName());
        // A field that was not asked for comes back as an empty string.
        assertEquals("", list.getItems().get(0).getDescription());
        assertEquals(6, list.getTotalCount());
    }

    @Test
    public void pagesGoFromTheOffsetToTheLastPage() {
        // Pages of 4 starting at offset 1: the first holds ch2 to ch5, the second ch6, and then
        // the iterator is exhausted.
        Iterator<rx.Observable<ListItemsResponse<ChannelData>>> pages = new ApiPagination().getChannels(new ApiQuery(), 4, 1);
        assertEquals("[ch2, ch3, ch4, ch5]", ids(pages.next().toBlocking().single().getData()).toString());
        assertTrue(pages.hasNext());
        assertEquals("[ch6]", ids(pages.next().toBlocking().single().getData()).toString());
        assertFalse(pages.hasNext());
    }

    @Test
    public void allEventsComeInPagesOf100InOrder() {
        long day = TimeUnit.DAYS.toMillis(1);
        // Integer division by a day's length cuts the time back to the start of the current UTC
        // day.
        long from = System.currentTimeMillis() / day * day;
        List<ListItemsResponse<EventData>> pages = new ApiPagination().getAllEvents("ch4",
                DateFormatHelper.formatDateString(from), DateFormatHelper.formatDateString(from + 2 * day), 0)
                .toList().toBlocking().single();
        // Two pages, the first with a full 100, means the two days hold between 101 and 200
        // events.
        assertEquals(2, pages.size());
        assertEquals(100, pages.get(0).getData().size());
        List<EventData> events = new ArrayList<>(pages.get(0).getData());
        events.addAll(pages.get(1).getData());
        assertEquals(from, events.get(0).getStartDate().getTime());
        assertEquals(from + 2 * day, events.get(events.size() - 1).getEndDate().getTime());
        // Each event must start exactly when the one before it ends, so the schedule has no gaps
        // and no overlaps.
        for (int i = 1; i < events.size(); i++)
            assertEquals(events.get(i - 1).getEndDate(), events.get(i).getStartDate());
    }

    @Test
    public void signedInUsersGetFavouritesFirstThenTheOthers() throws Exception {
        // Favourites need a signed-in user, so the token is stored first.
        signIn();
        final DataListBase<ChannelData> list = new ChannelsDataList(ChannelsDataList.TYPE_ALL_WITH_FAVORITES_FIRST);
        // The first load returns only the 2 favourites. The second load appends the other
        // channels, up to the total of 6.
        list.loadItems();
        waitFor(() -> list.getItems().size() == 2);
        list.loadItems();
        waitFor(() -> list.getItems().size() == 6);
        assertEquals("[ch4*, ch2*, ch1, ch3, ch5, ch6]", ids(list.getItems()).toString());
        assertEquals(6, list.getTotalCount());
    }

    @Test
    public void catchupKeepsPastEventsOutsideBlackouts() throws Exception {
        final CatchupDataList list = new CatchupDataList("ch3");
        list.loadItems();
        waitFor(() -> !list.getItems().isEmpty());
        List<String> names = new ArrayList<>();
        for (EventData event : list.getItems()) {
            names.add(event.getName());
            // Every catch-up event must already have ended.
            assertTrue(event.getEndDate().getTime() <= System.currentTimeMillis());
        }
        // Laugh Lines starts as a blacked-out premiere ends: touching is no overlap.
        assertTrue(names.contains("Laugh Lines"));
        // The blacked-out premiere must be left out.
        assertFalse(names.contains("Premiere: Blue Harbour"));
    }

    @Test
    public void catchupLoadsOnALaterTryAfterItsRequestsFailed() throws Exception {
        // Nothing listens on port 1, so the first load's requests fail.
        ServerUrl.getInstance().setValue("http://127.0.0.1:1/");
        final CatchupDataList list = new CatchupDataList("ch3");
        list.loadItems();
        // The sleep lets the failing requests finish, and the idle delivers their failure to the
        // list.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        ServerUrl.getInstance().setValue(stub.url());
        // After the URL is restored, loadItems is called again on each poll until items arrive, so
        // an earlier failure must not block later loads.
        waitFor(() -> {
            list.loadItems();
            return !list.getItems().isEmpty();
        });
    }

    @Test
    public void failuresReachCallersAsHttpError() {
        // An unknown channel gives status 404 with error not_found.
        HttpError missing = httpError(new Api().getChannel("nope"));
        assertTrue(missing.hasStatus(404) && missing.hasError("not_found"));
        try {
            // An unknown product gives no value, so the blocking call throws
            // NoSuchElementException instead of an HttpError.
            new ApiSubscriptions().getProduct("nope").toBlocking().value();
            fail();
        } catch (java.util.NoSuchElementException expected) {
        }
        stub.stop();
        // Once the stub is stopped, a connection failure appears as status -1.
        assertTrue(httpError(new Api().getChannel("ch1")).hasStatus(-1));
    }

    /**
     * Returns the HttpError thrown by the blocking call. A successful call fails the test, and
     * other exception types propagate.
     */
    static HttpError httpError(rx.Observable<?> call) {
        try {
            call.toBlocking().single();
        } catch (HttpError e) {
            return e;
        }
        throw new AssertionError("no error");
    }
}
