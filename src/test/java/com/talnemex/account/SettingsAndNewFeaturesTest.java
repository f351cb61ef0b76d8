/*
 * Two independent tests. The first builds the settings activity, finds its preference fragment in
 * the content frame, and toggles background playing through the preference's change listener,
 * checking the switch and the stored boolean. The second points the server URL at a fresh stub,
 * starts the main container, waits for the what's-new page, pages to its end and presses its
 * button. It then checks that the promo page remains. A second container start shows no
 * what's-new, because the first start stored it as seen.
 */
package com.talnemex.account;

import android.Manifest;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.talnemex.activity.PageContainerActivity;
import com.talnemex.activity.SettingsActivity;
import com.talnemex.app.Page;
import com.talnemex.app.TvApplication;
import com.talnemex.details.DetailsTestSupport;
import com.talnemex.fragment.SettingsFragment;
import com.talnemex.libcommonutils.PreferenceUtil;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.smartphone.R;
import com.talnemex.v3.fragment.PromoPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background-playing setting toggled and stored; what's new at the first start, paged through
 * and closed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndNewFeaturesTest {

    @Test
    public void backgroundPlayingIsToggledAndStored() {
        // Granted before the activity is built, so the settings fragment is created with the
        // permission already held.
        shadowOf(TvApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        TwoStatePreference backgroundPlaying = (TwoStatePreference) fragment.findPreference("background_playing");
        assertFalse(backgroundPlaying.isChecked());
        assertTrue(fragment.findPreference("switch_language") != null);
        // no device of the user supports a remote
        assertNull(fragment.findPreference("find_my_remote"));

        // Calls the listener directly, as a user's toggle would, with the new value true; idling
        // the main looper lets posted work finish before the checks.
        backgroundPlaying.getOnPreferenceChangeListener().onPreferenceChange(backgroundPlaying, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backgroundPlaying.isChecked());
        assertTrue(PreferenceUtil.getBool(SettingsFragment.BACKGROUND_PLAYING, false));
    }

    @Test
    public void firstStartShowsWhatsNewOverTheMainPageOnce() throws Exception {
        BackendStub backend = BackendStub.start();
        // Set before the container is built, so its requests go to this stub.
        ServerUrl.getInstance().setValue(backend.url());
        try {
            PageContainerActivity activity = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
            DetailsTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(Page.NEW_FEATURES) != null);
            View whatsNew = activity.getSupportFragmentManager().findFragmentByTag(Page.NEW_FEATURES).getView();
            ViewPager pager = whatsNew.findViewById(R.id.pager);
            Button start = whatsNew.findViewById(R.id.next_button_last);
            // Two pages: the last-page button reads "Skip" on page 0 and "Start" once page 1 is
            // current.
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals("Skip", start.getText().toString());
            pager.setCurrentItem(1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Start", start.getText().toString());

            start.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Pressing the button removes the what's-new fragment and leaves the promo page in the
            // container.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(Page.NEW_FEATURES));
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.pageContainer) instanceof PromoPageFragment);

            // seen: the next start shows the main page alone
            PageContainerActivity next = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
            // Waits for the main page to attach, then idles, so a what's-new page added later
            // would already be there; this makes its absence meaningful.
            DetailsTestSupport.waitFor(() -> next.getSupportFragmentManager().findFragmentById(R.id.pageContainer) != null);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(next.getSupportFragmentManager().findFragmentByTag(Page.NEW_FEATURES));
        } finally {
            // Stops the stub even when an assertion fails.
            backend.stop();
        }
    }
}
