/*
 * Tests how ConnectionManager turns connectivity broadcasts into a status and how its connectivity
 * probe retries. The test application adds an OkHttp interceptor that counts every request to a
 * host starting with connectivitycheck. and makes it fail. One case feeds a mobile connect, a
 * no-connectivity broadcast and a Wi-Fi disconnect, and expects DISCONNECTED. The other lets a
 * Wi-Fi connect start the probes, sends no-connectivity after two failures, and expects the count
 * to stay at two.
 */
package com.talnemex.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.talnemex.app.TvApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectionManagerTest.OfflineApp.class)
public class ConnectionManagerTest {

    /** The app, where every connectivity probe is counted and fails. */
    public static class OfflineApp extends TvApplication {
        /**
         * Read by the test through the application instance to count how many probes were
         * attempted.
         */
        final AtomicInteger probes = new AtomicInteger();

        @Override
        protected OkHttpClient.Builder getOkHttpClientBuilder(Context context) {
            return super.getOkHttpClientBuilder(context).addInterceptor(chain -> {
                // Requests to any other host go through unchanged, so only the probe is affected.
                if (!chain.request().url().host().startsWith("connectivitycheck.")) {
                    return chain.proceed(chain.request());
                }
                probes.incrementAndGet();
                // An IOException thrown from an interceptor fails the call the same way a network
                // error would.
                throw new IOException("offline");
            });
        }
    }

    private static Intent connectivity(int type, boolean connected) {
        // Builds the NetworkInfo extra of a CONNECTIVITY_ACTION broadcast; both the state and the
        // detailed state follow the connected flag, with subtype 0 and availability true.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    @Test
    public void afterNoConnectivityAnotherNetworksDisconnectLeavesTheDeviceOffline() {
        Application app = RuntimeEnvironment.getApplication();
        // Created through an empty anonymous subclass and driven by calling onReceive directly,
        // not through a registered receiver.
        ConnectionManager manager = new ConnectionManager() {
        };
        manager.init(app);
        manager.onReceive(app, connectivity(ConnectivityManager.TYPE_MOBILE, true));
        assertEquals(ConnectionManager.CONNECTED, manager.getStatus());

        manager.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        // This disconnect is for Wi-Fi, not for the mobile network that connected, and comes after
        // the no-connectivity broadcast; the status is still expected to end as DISCONNECTED.
        manager.onReceive(app, connectivity(ConnectivityManager.TYPE_WIFI, false));
        assertEquals(ConnectionManager.DISCONNECTED, manager.getStatus());
    }

    @Test
    public void aFailingProbeStopsRetryingOnceTheNetworkIsGone() throws Exception {
        OfflineApp app = (OfflineApp) RuntimeEnvironment.getApplication();
        ConnectionManager manager = new ConnectionManager() {
        };
        manager.onReceive(app, connectivity(ConnectivityManager.TYPE_WIFI, true));
        // Lets retry delays pass until two probes have failed, or for at most 20 rounds.
        passRetries(() -> app.probes.get() < 2);

        manager.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        // A condition that always holds runs all 20 rounds, 20 × 3 s = 60 s of looper time, so any
        // retry still pending would fire; the count must nevertheless stay at 2.
        passRetries(() -> true);
        assertEquals(2, app.probes.get());
    }

    /** Lets retry delays pass, 20 times or while the condition holds. */
    private static void passRetries(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 20 && condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // The short real sleep gives work on other threads time to finish between looper
            // rounds.
            Thread.sleep(50);
        }
    }
}
