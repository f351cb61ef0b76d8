/*
 * Checks that a StreamLoader load of movie m1 against a signed-in backend stub resolves to the
 * stub's media/m1.mp4 URL, and that a request to a /devices path appears in the stub's request log
 * on the way.
 */
package com.talnemex.v3.entities.stream;

import com.talnemex.details.DetailsTestSupport;
import com.talnemex.v3.items.PlayableContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StreamLoaderTest {
    private BackendStub server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSignedInUsersStreamRefusedForAnUnlinkedDeviceLoadsOnceTheDeviceIsLinked() throws Exception {
        // The cache sits on the companion and is shared by every loader, so it is cleared before
        // the stub starts; a URL left by an earlier test could otherwise skip the requests this
        // test checks.
        StreamLoader.Companion.clearCache();
        server = DetailsTestSupport.startSignedIn();

        String url = new StreamLoader().load(new PlayableContent("m1", PlayableContent.Type.MOVIE, null, null, "m1", null), false, 0L)
                .toBlocking().value().getUrl();

        assertEquals(server.url() + "media/m1.mp4", url);
        assertTrue(server.requests().toString(), server.requests().toString().contains("/devices"));
    }
}
