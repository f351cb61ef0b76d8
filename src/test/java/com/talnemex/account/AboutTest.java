package com.talnemex.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.talnemex.app.Page;
import com.talnemex.app.TvApplication;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.screens.about.AboutScreenActivity;
import com.talnemex.utils.ConfigManager;
import com.talnemex.utils.ConnectionManager;
import com.talnemex.v3.navigation.RouterImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

import static com.talnemex.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The About screen opened by the router shows the version, and its links open the config's pages;
 * offline they show the check-connection dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = AccountTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void aboutShowsVersionAndOpensPrivacyPolicy() throws Exception {
        AboutScreenActivity host = Robolectric.buildActivity(AboutScreenActivity.class).get();
        new RouterImpl(host).showAbout();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AboutScreenActivity.class.getName(), started.getComponent().getClassName());

        AboutScreenActivity activity = Robolectric.buildActivity(AboutScreenActivity.class, started).setup().get();
        waitFor(() -> "Version 1.0".equals(((TextView) activity.findViewById(R.id.version)).getText().toString()));

        ConfigManager.getInstance().getConfigAsync().toBlocking().first();
        final List<String> targets = new ArrayList<>();
        LocalBroadcastManager.getInstance(TvApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                targets.add(intent.getStringExtra("target"));
            }
        }, new IntentFilter(Page.WEB_VIEW));
        activity.findViewById(R.id.privacyPolicy).performClick();
        waitFor(() -> targets.size() == 1);
        assertEquals(stub.url() + "site/privacy", targets.get(0));

        // offline the links are hidden; a click shows the check-connection dialog and opens nothing
        ConnectionManager.getInstance().onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        waitFor(() -> activity.findViewById(R.id.privacyPolicy).getVisibility() == View.GONE);
        activity.findViewById(R.id.privacyPolicy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, targets.size());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Check your internet connection and try again.", message.getText().toString());
    }
}
