/*
 * Drives a favourites presenter on the shared ChannelsFavoritesManager against a signed-in backend
 * stub. For a channel, only one of the add and remove actions may be visible at a time, and each
 * tap must send the matching PUT or DELETE. Content of another type must hide both actions. The
 * presenter answers asynchronously, so each step waits on the view's visibility flags.
 */
package com.talnemex.details;

import com.talnemex.v3.entities.ChannelsFavoritesManager;
import com.talnemex.v3.items.ContentType;
import com.talnemex.v3.presenter.FavoritesPresenter;
import com.talnemex.v3.view.BindableFavoritesView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendStub;

import static com.talnemex.details.DetailsTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A channel added to the favourites and removed again, its status shown by the add and remove
 * actions and kept on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = DetailsTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void favouriteIsAddedRemovedAndShown() throws Exception {
        final BindableFavoritesView view = new BindableFavoritesView(() -> null);
        FavoritesPresenter presenter = new FavoritesPresenter(ChannelsFavoritesManager.INSTANCE);
        // The content is set before the view is attached, and the add action then appears without
        // any further call.
        presenter.onContentChanged("ch1", ContentType.CHANNELS);
        presenter.attach(view);
        waitFor(() -> view.getAddActionVisible().get());
        assertFalse(view.getRemoveActionVisible().get());

        view.add();
        waitFor(() -> view.getRemoveActionVisible().get());
        assertFalse(view.getAddActionVisible().get());
        // The stub's request log is searched as a single string, so this checks that the PUT was
        // sent but not where it falls in the order.
        assertTrue(stub.requests().toString().contains("PUT /v1/user/favorites/channels/ch1"));

        view.remove();
        waitFor(() -> view.getAddActionVisible().get());
        assertTrue(stub.requests().toString().contains("DELETE /v1/user/favorites/channels/ch1"));

        // content of another type than the manager's can't be tracked: both actions stay hidden
        presenter.onContentChanged("m1", ContentType.MOVIES);
        // Both flags must be false at the same poll for the wait to end.
        waitFor(() -> !view.getAddActionVisible().get() && !view.getRemoveActionVisible().get());
    }
}
