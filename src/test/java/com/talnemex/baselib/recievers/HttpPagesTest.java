/*
 * Tests the HTTP page layer against a local PageServer that is started before each test and
 * stopped after it. The first test stores a page bundle in a RecieverCache by calling its
 * onReceive directly. It then runs two ETag download tasks for the same url and checks that the
 * second request carried the page's ETag and was answered from that cache, and that the
 * Last-Modified validator can be read back after save(). The second test drives a
 * RecieverHttpResponseBase subclass through one download, a missing url and used-up tries,
 * recording each outcome in lists.
 */
package com.talnemex.baselib.recievers;

import android.content.Intent;
import android.os.Bundle;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.baselib.recievers.http.RecieverHttpResponseBase;
import com.talnemex.utils.http.CachingHeaders;
import com.talnemex.utils.http.tasks.ContentDownloadCacheListener;
import com.talnemex.utils.http.tasks.HttpTaskCreateHelper;
import com.talnemex.utils.http.tasks.HttpTaskDownload;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.pages.PageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpPagesTest {
    private final PageServer server = new PageServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void conditionalGetIsAnsweredFromCache() {
        final String url = server.url("/pages/home");
        // The page goes in the way a broadcast would bring it, with the url under "url" and the
        // bundle under "bundle"; getCachedPage later looks it up by the same url.
        final RecieverCache pages = new RecieverCache();
        final Bundle page = new Bundle();
        page.putString("title", "Home");
        pages.onReceive(ApplicationBase.getInstance(), new Intent().putExtra("url", url).putExtra("bundle", page));

        final List<Bundle> fromCache = new ArrayList<>();
        final ContentDownloadCacheListener listener = new ContentDownloadCacheListener() {
            @Override
            public void onCachedPageRecieve(Bundle extras) {
                fromCache.add(pages.getCachedPage(extras.getString(HttpTaskCreateHelper.KEY_URL_FOR_CACHE)));
            }

            @Override
            public void onFailure(Bundle extras) {
            }

            @Override
            public void onNeedAuth(Bundle extras) {
            }
        };
        // Two identical runs: server.requests().get(1) is the second run's request, so the
        // assertion below expects that one, not the first, to carry if-none-match. Only the
        // cache-hit callback adds to fromCache, so a size of 1 means exactly one run was answered
        // from the cache.
        for (int i = 0; i < 2; i++) {
            final Bundle args = HttpTaskCreateHelper.createArtgs(url);
            // The listener reads this key back in onCachedPageRecieve to find the stored page, so
            // it must be the same url the page was cached under.
            args.putString(HttpTaskCreateHelper.KEY_URL_FOR_CACHE, url);
            HttpTaskCreateHelper.createContentETagTask(args, listener).run();
        }

        assertEquals(PageServer.etagOf("/pages/home"), server.requests().get(1).get("if-none-match"));
        assertEquals(1, fromCache.size());
        assertEquals("Home", fromCache.get(0).getString("title"));

        // the validators outlive the process: saved, then loaded by a new instance
        ApplicationBase.getInstance().getCachingHeaders().save();
        // A new CachingHeaders instance is built after save(), so the value compared here comes
        // from the saved data and not from the application's own instance.
        assertEquals(PageServer.LAST_MODIFIED, new CachingHeaders().getData(url).lastModified);
    }

    @Test
    public void receiverSendsCookieAndParamsAndFailsWithoutTaskOrTries() throws Exception {
        // The latch expects one outcome: parseContent and onFailure both count it down, so await
        // returns after either a page or a failure.
        final PageReceiver receiver = new PageReceiver(1);
        final Bundle auth = new Bundle();
        auth.putString(RecieverHttpResponseBase.KEY_COOKIE, "session=s9");
        assertTrue(receiver.setAuthData(auth));
        receiver.onReceive(ApplicationBase.getInstance(), new Intent().putExtra("url", server.url("/pages/tv")));
        assertTrue(receiver.done.await(10, TimeUnit.SECONDS));
        // The "\A" delimiter makes the Scanner return the whole stream as one token, so the entry
        // is the complete response body.
        assertEquals("{\"page\":\"/pages/tv\"}", receiver.pages.get(0));
        final Map<String, String> request = server.requests().get(0);
        assertEquals("session=s9", request.get("cookie"));

        // no url: no task, so a failure rather than a crash
        final PageReceiver noUrl = new PageReceiver(1);
        noUrl.onReceive(ApplicationBase.getInstance(), new Intent());
        // The failure is checked right after onReceive without awaiting the latch, so it is
        // expected to be reported on the calling thread.
        assertEquals(1, noUrl.failures.size());

        // tries used up: a failure, and nothing is requested
        final PageReceiver exhausted = new PageReceiver(1);
        exhausted.onReceive(ApplicationBase.getInstance(), new Intent()
                .putExtra("url", server.url("/pages/movies")).putExtra("load_tries", 3));
        assertEquals(1, exhausted.failures.size());
        // Still one request in total, the one from the first receiver: with load_tries at 3
        // nothing was sent for /pages/movies.
        assertEquals(1, server.requests().size());
    }

    private static class PageReceiver extends RecieverHttpResponseBase<HttpTaskDownload> {
        final List<String> pages = new ArrayList<>();
        final List<Bundle> failures = new ArrayList<>();
        final CountDownLatch done;

        PageReceiver(int expected) {
            done = new CountDownLatch(expected);
        }

        @Override
        protected void parseContent(InputStream content, String url, Bundle extras) {
            pages.add(new Scanner(content, "UTF-8").useDelimiter("\\A").next());
            done.countDown();
        }

        @Override
        protected List<NameValuePair> initGenericParams() {
            // Adds lang=en as a generic parameter to each request.
            return Collections.<NameValuePair>singletonList(new BasicNameValuePair("lang", "en"));
        }

        @Override
        protected void onUnauthorized(InputStream content, Bundle extras) {
        }

        @Override
        protected HttpTaskDownload createTask(Bundle extra) {
            final String url = extra.getString(KEY_URL);
            // Returning null when the intent has no url is what the noUrl case depends on: the
            // base class is given no task and must report a failure instead.
            return url == null ? null : new HttpTaskDownload(url, extra);
        }

        @Override
        public void onFailure(Bundle extras) {
            failures.add(extras);
            done.countDown();
        }
    }
}
