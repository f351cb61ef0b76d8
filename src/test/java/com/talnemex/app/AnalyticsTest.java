/*
 * Robolectric tests for the Analytics facade and two inputs that feed it. One test sends an action
 * and a screen view, idles the main looper so posted work runs, and then checks the same data in
 * the GoogleAnalytics local hit list and in the FirebaseAnalytics event log. The others check that
 * parsePrice reads prices written with dot grouping and a decimal comma, and that an install
 * referrer broadcast ends up in PreferenceUtil.
 */
package com.talnemex.app;

import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talnemex.utils.CampaignReceiver;
import com.talnemex.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventsReachGoogleAnalyticsAndFirebase() {
        final GoogleAnalytics ga = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication());
        ga.dispatchLocalHits();
        Analytics.sendAction(Analytics.CATEGORY_PLAYER, Analytics.ACTION_SET_BANDWIDTH, "720p", 3L);
        Analytics.sendView("Home");
        shadowOf(Looper.getMainLooper()).idle();

        // Hit fields: &ec is the category, &ea the action, &el the label, and &ev the value as
        // text, so 3L becomes "3".
        final Map<String, String> event = lastHit(ga.getLocalHits(), "event");
        assertEquals("Player", event.get("&ec"));
        assertEquals("Set bandwidth", event.get("&ea"));
        assertEquals("720p", event.get("&el"));
        assertEquals("3", event.get("&ev"));
        assertEquals("Home", lastHit(ga.getLocalHits(), "screenview").get("&cd"));

        final FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        // The newest Firebase event is logged under the category name, with the action in the
        // bundle.
        final Pair<String, Bundle> logged = firebase.getEvents().get(firebase.getEvents().size() - 1);
        assertEquals("Player", logged.first);
        assertEquals("Set bandwidth", logged.second.getString("action"));
        assertEquals("Home", firebase.getScreenName());
    }

    /**
     * Returns the last hit whose &t equals the given type, or null when none matches. A later
     * match replaces an earlier one.
     */
    private static Map<String, String> lastHit(List<Map<String, String>> hits, String type) {
        Map<String, String> found = null;
        for (Map<String, String> hit : hits) {
            if (type.equals(hit.get("&t"))) {
                found = hit;
            }
        }
        return found;
    }

    @Test
    public void priceWithDotGroupingAndDecimalCommaParses() {
        // "1.234,50": the dot groups thousands and the comma marks decimals, so the value is
        // 1234.5, while toString gives back the original text.
        final Analytics.Price price = Analytics.parsePrice("1.234,50 EUR");
        assertEquals(1234.5, price.getValue(), 0.001);
        assertEquals("1.234,50 EUR", price.toString());
    }

    @Test
    public void installReferrerIsStored() {
        // A Play Store style install referrer broadcast sent through the application; its referrer
        // extra must be stored under CampaignReceiver.PLAY_STORE_CAMPAIGN.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=tv"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=tv", PreferenceUtil.getString(CampaignReceiver.PLAY_STORE_CAMPAIGN));
    }
}
