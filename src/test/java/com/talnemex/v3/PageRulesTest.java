/*
 * Tests interactors directly, without any screen, against a BackendStub server. They cover paging
 * and offline replay in ObserveListItemsStateInteractor over GetPageCollectionsWithItems, the
 * contents of a page chunk, and the header order of ObservePromoPageHeadersInteractor for a
 * signed-in user. setUp makes RxJava's IO scheduler run work at once, yet HTTP answers still
 * arrive on the client's thread, so results are polled with await. tearDown undoes the scheduler
 * hook, clears the stored token and stops the server.
 */
package com.talnemex.v3;

import com.google.gson.JsonParser;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.mvp.interactors.NoParams;
import com.talnemex.tools.preferences.StringPreference;
import com.talnemex.utils.ConnectionManager;
import com.talnemex.v3.contract.ItemsList;
import com.talnemex.v3.interactors.ObserveBannersForPageInteractor;
import com.talnemex.v3.interactors.collections.GetPageCollectionsWithItems;
import com.talnemex.v3.interactors.list.ObserveListItemsStateInteractor;
import com.talnemex.v3.interactors.segments.ObservePromoPageHeadersInteractor;
import com.talnemex.v3.items.BannersList;
import com.talnemex.v3.items.CollectionWithItems;
import com.talnemex.v3.items.ShortChannelItem;
import com.talnemex.v3.items.ShortSegmentItem;
import com.talnemex.v3.items.ShortWatchedItem;
import com.talnemex.v3.items.params.CollectionsParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the pages rest on, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PageRulesTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        ServerUrl.getInstance().setValue(backend.url());
        // IO work runs on the subscribing thread, which makes an emission that needs no network
        // arrive before subscribe returns.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        // Restores the real schedulers, and the cleared token stops a later test from starting
        // signed in.
        RxJavaHooks.reset();
        new StringPreference("access_token").setValue("");
        backend.stop();
    }

    @Test
    public void listLoadsNextPageNearTheEndAndShowsLoadedPagesOffline() {
        // Loads the "main" page's collections in chunks of two, as the first complete state
        // holding two items shows.
        ObserveListItemsStateInteractor<Object, Object> list = new ObserveListItemsStateInteractor<>(
                new GetPageCollectionsWithItems(), new CollectionsParams("main", 0, 2), null, new com.talnemex.v3.entities.ItemsUpdater());
        // States are added from the HTTP client's thread while the test thread reads them, hence
        // the synchronized list.
        List<ItemsList.State> states = java.util.Collections.synchronizedList(new ArrayList<>());
        Subscription online = list.interact(new NoParams()).subscribe(states::add);
        await(() -> !last(states).isLoading());
        // The first state is a loading one, emitted before any answer arrives.
        assertTrue(states.get(0).isLoading() && !states.get(0).isOffline());
        assertEquals(2, last(states).getItems().size());
        // Asks for the next chunk, which adds a third collection named "Series".
        list.onScrollNearToEnd();
        await(() -> last(states).getItems().size() > 2);
        ItemsList.State loaded = last(states);
        assertEquals(3, loaded.getItems().size());
        assertEquals("Series", ((CollectionWithItems) loaded.getItems().get(2)).getCollection().getName());
        assertFalse(loaded.isLoading() || loaded.isOffline());
        // The online subscription ends before the offline one begins.
        online.unsubscribe();

        ConnectionManager connection = ConnectionManager.getInstance();
        // A ConnectionManager that always reports being disconnected and offline. The original one
        // is saved above and put back in finally, so later tests see the real status.
        ConnectionManager.setInstance(new ConnectionManager() {
            @Override
            public int getStatus() {
                return DISCONNECTED;
            }

            @Override
            public boolean isOffline() {
                return true;
            }
        });
        try {
            int requests = backend.requests().size();
            // Offline, a new subscription replays the loaded items as a non-loading, offline
            // state. It is checked right after subscribe, without await, and must not send a
            // request.
            list.interact(new NoParams()).subscribe(states::add);
            assertEquals(new ItemsList.State(loaded.getItems(), false, true), last(states));
            assertEquals(requests, backend.requests().size());
        } finally {
            ConnectionManager.setInstance(connection);
        }
    }

    @Test
    public void pageOfOneCollectionGivesItsItems() {
        // The "movies" page holds one collection, so by default its four items come flat rather
        // than wrapped. With false passed to the constructor, they come wrapped as a
        // CollectionWithItems.
        List<Object> items = new GetPageCollectionsWithItems().interact(new CollectionsParams("movies", 0, 20)).toBlocking().value().getItems();
        assertEquals(4, items.size());
        assertFalse(items.get(0) instanceof CollectionWithItems);
        assertTrue(new GetPageCollectionsWithItems(false).interact(new CollectionsParams("movies", 0, 20))
                .toBlocking().value().getItems().get(0) instanceof CollectionWithItems);
    }

    @Test
    public void pageWithoutCollectionsGivesAnEmptyChunk() {
        // An offset past the page's collections gives an empty chunk rather than an error.
        assertTrue(new GetPageCollectionsWithItems().interact(new CollectionsParams("movies", 20, 20)).toBlocking().value().getItems().isEmpty());
    }

    @Test
    public void signedInUserGetsFavouritesAndContinueWatchingAfterTheBanners() throws Exception {
        // The interactors read the token from the "access_token" preference.
        new StringPreference("access_token").setValue(signIn());
        List<Object> headers = new ObservePromoPageHeadersInteractor(new ObserveBannersForPageInteractor("main"))
                .interact(new NoParams()).toBlocking().first();
        // Trace for the signed-in user: banners, then favourite channels ("ch4" first, two in
        // all), then favourite movies, then continue watching (two items, the first at 60
        // percent).
        assertEquals(4, headers.size());
        assertTrue(headers.get(0) instanceof BannersList);
        ShortSegmentItem channels = (ShortSegmentItem) headers.get(1);
        assertEquals(ShortSegmentItem.Type.FAVORITE_CHANNELS, channels.getType());
        assertEquals("ch4", ((ShortChannelItem) channels.getItems().get(0)).getId());
        assertEquals(2, channels.getItems().size());
        assertEquals(ShortSegmentItem.Type.FAVORITE_MOVIES, ((ShortSegmentItem) headers.get(2)).getType());
        ShortSegmentItem watching = (ShortSegmentItem) headers.get(3);
        assertEquals(2, watching.getItems().size());
        assertEquals(60, ((ShortWatchedItem) watching.getItems().get(0)).getPercents());
    }

    private String signIn() throws Exception {
        // Writing a body with setDoOutput makes HttpURLConnection send a POST, with the
        // form-encoded login.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "v1/auth/tokens").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("login=demo%40example.com&password=demo1234".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // The token is read from the "access_token" member of the response's "data" object.
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
        }
    }

    /** Waits for the backend's answers, which come on the HTTP client's thread (5 s at most). */
    private static void await(java.util.concurrent.Callable<Boolean> condition) {
        try {
            // Checks up to 50 times, 100 ms apart. On timeout it returns without failing, leaving
            // the next assertion to report the state.
            for (int i = 0; i < 50 && !condition.call(); i++)
                Thread.sleep(100);
        } catch (Exception e) {
            // Exceptions from sleep or from the condition are rethrown unchecked, so they fail the
            // test.
            throw new IllegalStateException(e);
        }
    }

    private static synchronized ItemsList.State last(List<ItemsList.State> states) {
        // Before any emission, a loading, online state with no items is returned, so an await for
        // a finished load keeps waiting.
        return states.isEmpty() ? new ItemsList.State(new ArrayList<>(), true, false) : states.get(states.size() - 1);
    }
}
