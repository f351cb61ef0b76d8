/*
 * Two tests. One saves a search term through the local suggestions manager and counts rows at the
 * suggestion provider's URI, then clears it and expects none. The other routes to EULA acceptance
 * from an unstarted host, builds the EULA screen from the started intent, accepts, and checks the
 * stored flag and that the screen finishes.
 */
package com.talnemex.account;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.talnemex.app.EulaActivityBase;
import com.talnemex.app.TvApplication;
import com.talnemex.utils.EulaAcceptedPreference;
import com.talnemex.smartphone.R;
import com.talnemex.v3.entities.LocalSuggestionsManager;
import com.talnemex.v3.entities.TvSuggestionProvider;
import com.talnemex.v3.navigation.RouterImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.talnemex.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A search saved as a recent suggestion and cleared; the EULA accepted on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsAndEulaTest {

    /**
     * Counts the provider's rows through the app's content resolver; try-with-resources closes the
     * cursor.
     */
    private int suggestions() {
        try (Cursor cursor = TvApplication.getInstance().getContentResolver().query(
                Uri.parse("content://" + TvSuggestionProvider.authority + "/suggestions"), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void searchIsSavedAndCleared() throws Exception {
        LocalSuggestionsManager.INSTANCE.save("news");
        // The save is polled until it shows, while the clear below is checked at once, with no
        // wait.
        waitFor(() -> suggestions() == 1);

        LocalSuggestionsManager.INSTANCE.clear();
        assertEquals(0, suggestions());
    }

    @Test
    public void eulaIsAccepted() {
        // Built but not set up; the router only needs it to start an intent.
        EulaActivityBase host = Robolectric.buildActivity(EulaActivityBase.class).get();
        new RouterImpl(host).eulaAcceptance();
        Intent started = shadowOf(host).getNextStartedActivity();
        EulaActivityBase activity = Robolectric.buildActivity(EulaActivityBase.class, started).setup().get();

        activity.findViewById(R.id.eula_accept).performClick();
        assertTrue(EulaAcceptedPreference.INSTANCE.getValue());
        assertTrue(activity.isFinishing());
        // The router's intent targets EulaActivityBase itself.
        assertEquals(EulaActivityBase.class.getName(), started.getComponent().getClassName());
    }
}
