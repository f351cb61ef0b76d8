package com.talnemex.baselib.bugsnag;

import com.bugsnag.android.Bugsnag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.bugsnag.NotifyServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private final NotifyServer server = new NotifyServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // the notify address setting, pointed at this machine once the app's start has read it
        Bugsnag.getClient().setEndpoint(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The reporter starts with the application: an uncaught error right after start is reported
     * too, as is one the app reports itself, with the app's tab.
     */
    @Test
    public void uncaughtAndReportedErrorsAreSentWithAppTab() throws Exception {
        final Thread thread = new Thread(() -> {
            throw new IllegalStateException("decoder thread died");
        });
        thread.start();
        thread.join();
        waitForReports(1);
        assertTrue(server.received().get(0), server.received().get(0).contains("decoder thread died"));

        AppBugsnag.bugsnagNotify(new IllegalStateException("player lost"), "channel 42");
        waitForReports(2);
        final String report = server.received().get(1);
        assertTrue(report, report.contains("player lost"));
        assertTrue(report, report.contains("TALNEMEX"));
        assertTrue(report, report.contains("channel 42"));
    }

    private void waitForReports(int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.received().size() < count; i++) {
            Thread.sleep(100);
        }
    }
}
