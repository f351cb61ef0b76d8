/*
 * One Robolectric test opens the signed-in user's three lists in turn through RouterImpl on the
 * main page. It waits until the main page shows its movie row, so the activity has loaded before
 * routing. After each route, DetailsTestSupport.waitFor polls PagesTest.waitForText, which first
 * waits for one expected title. The texts it returns are then checked for the entries that must be
 * present and the ones that must have gone. The backend is stopped in finally, as there is no
 * @After method.
 */
package com.talnemex.v3;

import com.talnemex.activity.PageContainerActivity;
import com.talnemex.details.DetailsTestSupport;
import com.talnemex.v3.navigation.RouterImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.backend.BackendStub;

import static com.talnemex.v3.PagesTest.waitForText;

/**
 * The signed-in user's lists, each opened from the main page's row: the watch history under the
 * dates it was watched on, the favourite channels and movies.
 */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {
    @Test
    public void watchHistoryAndFavouritesListTheUsersItems() throws Exception {
        BackendStub backend = DetailsTestSupport.startSignedIn();
        try {
            PageContainerActivity activity = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
            waitForText(activity, "Popular movies");
            RouterImpl router = new RouterImpl(activity);

            router.showWatchHistory();
            DetailsTestSupport.waitFor(() -> {
                List<String> texts = waitForText(activity, "Low Tide");
                // The history must show both watched movies and a heading ending in a month and
                // year, under which they are grouped.
                return texts.contains("The Long Road") && texts.stream().anyMatch(text -> text.endsWith("January 2026"));
            });

            router.showFavoriteChannels();
            DetailsTestSupport.waitFor(() -> {
                List<String> texts = waitForText(activity, "Kids Planet");
                // Movie and channel names from the previous lists must have gone, so the favourite
                // channels replaced the history.
                return texts.contains("Arena Sport") && !texts.contains("Low Tide") && !texts.contains("Talnemex News");
            });

            router.showFavoriteMovies();
            DetailsTestSupport.waitFor(() -> {
                List<String> texts = waitForText(activity, "Orbit");
                // Neither the previous channel list nor the history may still show.
                return !texts.contains("Kids Planet") && !texts.contains("The Long Road");
            });
        } finally {
            backend.stop();
        }
    }
}
