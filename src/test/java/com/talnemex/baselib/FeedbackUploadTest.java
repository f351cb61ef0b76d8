/*
 * Checks that the send-log broadcast makes FeedbackReciever upload a report to a local
 * FeedbackServer. setUp starts the server and points SEND_LOG_URL at it before anything is sent.
 * The test writes a player dump file, sends the broadcast, idles the main looper and polls until a
 * report arrives. It then checks the query parameters, the multipart parts and the removal of the
 * dump.
 */
package com.talnemex.baselib;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.baselib.recievers.FeedbackReciever;
import com.talnemex.utils.TvLocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import stubs.feedback.FeedbackServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackUploadTest {
    private final FeedbackServer server = new FeedbackServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Set before the broadcast, so the upload goes to this server.
        FeedbackReciever.SEND_LOG_URL.setValue(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sendLogActionUploadsReportWithPlayerDump() throws Exception {
        final ApplicationBase app = ApplicationBase.getInstance();
        // getDir("files") is the app's private directory that holds dump.dat, the file whose
        // content goes into the log part.
        final File dump = new File(app.getDir("files", Context.MODE_PRIVATE), "dump.dat");
        try (FileOutputStream out = new FileOutputStream(dump)) {
            out.write("player state 42".getBytes("UTF-8"));
        }

        // what the feedback page's send-log action broadcasts (ApplicationBase.getFeedbackIntent)
        TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent(".handle_send_log").putExtra("value", "tx-1"));
        shadowOf(Looper.getMainLooper()).idle();
        // The upload finishes off the main thread, so this waits up to 100 × 100 ms, about 10 s,
        // for the server to receive it.
        for (int i = 0; i < 100 && server.received().isEmpty(); i++) {
            Thread.sleep(100);
        }

        final FeedbackServer.Report report = server.received().get(0);
        // The broadcast's value is sent as the hash query parameter.
        assertEquals("tx-1", report.query.get("hash"));
        assertEquals(app.getAppName(), report.query.get("appname"));
        assertEquals(app.getStoreFront(), report.query.get("storefront"));
        assertEquals(app.getPlatform(), report.query.get("platform"));
        assertTrue(report.parts.get("dev_data").contains("app: " + app.getPackageName()));
        // No user text was given, so the report has no user_text part.
        assertFalse(report.parts.containsKey("user_text"));
        // The dump content follows the player dump marker line in the log file part.
        assertTrue(report.parts.get("user_log_file").contains("*** player dump begin ***\nplayer state 42"));
        // The dump file is deleted once it has been added to the report.
        assertFalse(dump.exists());
    }
}
