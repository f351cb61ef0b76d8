package com.talnemex.baselib.bugsnag;

import android.content.pm.PackageManager;

import com.bugsnag.android.Bugsnag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.bugsnag.NotifyServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private final NotifyServer server = new NotifyServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // the notify address setting (manifest meta-data), pointed at this machine
        final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("com.bugsnag.android.ENDPOINT", server.url());
        try {
            Bugsnag.getClient().setEndpoint(server.url());
        } catch (IllegalStateException notStartedYet) {
            // the client reads the setting when AppBugsnag starts it
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportIsSentWithAppTab() throws Exception {
        AppBugsnag.bugsnagNotify(new IllegalStateException("player lost"), "channel 42");
        for (int i = 0; i < 100 && server.received().isEmpty(); i++) {
            Thread.sleep(100);
        }
        final String report = server.received().get(0);
        assertTrue(report, report.contains("player lost"));
        assertTrue(report, report.contains("TALNEMEX"));
        assertTrue(report, report.contains("channel 42"));
    }
}
