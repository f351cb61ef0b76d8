/*
 * Checks the console command that sets the shared server URL. A bare host and port, or a URL
 * starting with //, gets an http scheme. The command with no value brings back the default, and an
 * unknown command makes processCommand return false.
 */
package com.talnemex.tools;

import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.tools.dev.console.DevConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DevConsoleTest {

    @Test
    public void setUrlCommandChangesServerUrl() {
        // Read before any command runs, so the bare command can be checked against it.
        final String byDefault = ServerUrl.getInstance().getDefault();
        // what the command/{id} deeplink hands to the console
        assertTrue(DevConsole.getInstance().processCommand("#server_url=127.0.0.1:8080"));
        assertEquals("http://127.0.0.1:8080", ServerUrl.getInstance().getValue());
        assertTrue(DevConsole.getInstance().processCommand("#server_url=//localhost/api/"));
        assertEquals("http://localhost/api/", ServerUrl.getInstance().getValue());
        assertTrue(DevConsole.getInstance().processCommand("#server_url"));
        assertEquals(byDefault, ServerUrl.getInstance().getValue());
        // An unknown name is not treated as a command; processCommand is expected to return false.
        assertFalse(DevConsole.getInstance().processCommand("#no_such_command=1"));
    }
}
