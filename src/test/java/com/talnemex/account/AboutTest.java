/*
 * App starts a backend with BackendStub before the application itself starts, and keeps it
 * statically for the test. The test routes to the About screen from a host activity and launches
 * the intent the router starts. It then waits for the screen's texts and counts the Page.WEB_VIEW
 * broadcasts its links send, first online and then after a connectivity loss is fed to
 * ConnectionManager.
 */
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
import com.talnemex.utils.ConnectionManager;
import com.talnemex.v3.navigation.RouterImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubs.backend.BackendStub;

import static com.talnemex.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The About screen opened by the router shows the app's name, version, build and copyright, and its
 * three links open the config's pages from the first tap; offline they show the check-connection
 * dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AboutTest.App.class)
public class AboutTest {
    /**
     * The app, its server setting pointed at the backend stand-in before it starts.
     */
    public static class App extends TvApplication {
        /**
         * Static because the application object, not the test, starts the backend; the test
         * instance reads it through App.stub.
         */
        static BackendStub stub;

        @Override
        public void onCreate() {
            stub = BackendStub.start();
            // The default shared preferences file is named after the package plus _preferences.
            // commit writes synchronously, so server_url holds the backend's url before
            // super.onCreate starts the app and its config request.
            getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE).edit().putString("server_url", stub.url()).commit();
            super.onCreate();
        }
    }

    private final BackendStub stub = App.stub;

    @After
    public void tearDown() {
        // Each test gets a new application and so a new backend; this stops it once the test ends.
        stub.stop();
    }

    private static String text(AboutScreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheAppAndItsLinksOpenTheConfigPagesOnTheFirstTap() throws Exception {
        // the app asks for the config as it starts
        waitFor(() -> stub.requests().contains("GET /v1/config"));
        // The host is only created, not set up. It serves as the router's context and records the
        // activity the router starts.
        AboutScreenActivity host = Robolectric.buildActivity(AboutScreenActivity.class).get();
        new RouterImpl(host).showAbout();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AboutScreenActivity.class.getName(), started.getComponent().getClassName());

        // Building from the captured intent gives the screen whatever extras the router put in it.
        AboutScreenActivity activity = Robolectric.buildActivity(AboutScreenActivity.class, started).setup().get();
        waitFor(() -> "Version 1.0".equals(text(activity, R.id.version)));
        assertEquals("TalneMex", text(activity, R.id.name));
        assertEquals("Build 1", text(activity, R.id.build));
        // The expected year comes from the clock, so the check holds in any year.
        assertEquals("\u00a9 " + Calendar.getInstance().get(Calendar.YEAR) + " TalneMex", text(activity, R.id.copyright));

        final List<String> targets = new ArrayList<>();
        // Registered before the clicks so no broadcast is missed; each broadcast is recorded as
        // its target url plus its default_browser flag.
        LocalBroadcastManager.getInstance(TvApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                targets.add(intent.getStringExtra("target") + " " + intent.getBooleanExtra("default_browser", false));
            }
        }, new IntentFilter(Page.WEB_VIEW));
        activity.findViewById(R.id.privacyPolicy).performClick();
        activity.findViewById(R.id.userAgreement).performClick();
        activity.findViewById(R.id.goToWebVersion).performClick();
        // Local broadcasts arrive through the main looper, so the test waits until all three are
        // in.
        waitFor(() -> targets.size() == 3);
        // The list follows the click order. Each link opens a path under the backend url in the
        // default browser, with one broadcast per single tap.
        assertEquals(Arrays.asList(stub.url() + "site/privacy true", stub.url() + "site/eula true", stub.url() + "site/ true"), targets);

        // offline the links are hidden; a click shows the check-connection dialog and opens nothing
        ConnectionManager.getInstance().onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        // Waiting for the link to hide ensures the following click comes after the screen has seen
        // the loss.
        waitFor(() -> activity.findViewById(R.id.privacyPolicy).getVisibility() == View.GONE);
        // performClick still runs the click handler of a view that is gone.
        activity.findViewById(R.id.privacyPolicy).performClick();
        // Idling the main looper delivers whatever the click posted, a dialog or a broadcast,
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Still three, so the offline click sent no WEB_VIEW broadcast.
        assertEquals(3, targets.size());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Check your internet connection and try again.", message.getText().toString());
    }
}
