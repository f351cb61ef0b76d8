package com.talnemex.account;

import android.Manifest;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.talnemex.activity.PageContainerActivity;
import com.talnemex.activity.SettingsActivity;
import com.talnemex.app.Page;
import com.talnemex.app.TvApplication;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.fragment.SettingsFragment;
import com.talnemex.libcommonutils.PreferenceUtil;
import com.talnemex.libcommonutils.features.FeaturesUtil;
import com.talnemex.smartphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background-playing setting toggled and stored; the what's-new pages paged through and closed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndNewFeaturesTest {

    @Test
    public void backgroundPlayingIsToggledAndStored() {
        shadowOf(TvApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        TwoStatePreference backgroundPlaying = (TwoStatePreference) fragment.findPreference("background_playing");
        assertFalse(backgroundPlaying.isChecked());
        assertTrue(fragment.findPreference("switch_language") != null);
        // no device of the user supports a remote
        assertNull(fragment.findPreference("find_my_remote"));

        backgroundPlaying.getOnPreferenceChangeListener().onPreferenceChange(backgroundPlaying, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backgroundPlaying.isChecked());
        assertTrue(PreferenceUtil.getBool(SettingsFragment.BACKGROUND_PLAYING, false));
    }

    @Test
    public void whatsNewIsPagedThroughAndClosed() {
        PageContainerActivity activity = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        // as the router opens a registered page
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.pageContainer, ApplicationBase.getSupportFragment(Page.NEW_FEATURES, activity), Page.NEW_FEATURES)
                .addToBackStack(Page.NEW_FEATURES).commit();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.pager);
        Button start = activity.findViewById(R.id.next_button_last);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Skip", start.getText().toString());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Start", start.getText().toString());

        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(Page.NEW_FEATURES));
        assertFalse(FeaturesUtil.get(activity).hasNewFeatures());
    }
}
