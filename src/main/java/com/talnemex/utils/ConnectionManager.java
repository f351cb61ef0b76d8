/*
 * Tracks whether the device is online and whether the link is Wi-Fi-like. It does this by
 * listening for the platform's Wi-Fi and connectivity broadcasts once init has registered the
 * shared instance as a receiver. Each event updates a per-network-type connected map, and the
 * overall status is derived from that map; a change is pushed to the registered callbacks. A
 * network that reports connected while the status is DISCONNECTED is not trusted at once: an HTTP
 * probe to the platform connectivity-check URL must answer first, and only the network held in
 * mProbedNetworkInfo at that moment may then mark itself connected. waitUntilOnline wraps the same
 * callbacks in an RxJava Completable.
 */
package com.talnemex.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.baselib.recievers.BaseSystemPropertyChangeReceiver;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import rx.Completable;
import rx.CompletableSubscriber;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConnectionManager extends BaseSystemPropertyChangeReceiver<ConnectionManager.ConnectionStatusChangedCallback> {
    private static final String TAG = "ConnectionManager";

    /**
     * CONNECTED_WIFI covers both Wi-Fi and WiMAX, as getOverallConnectionStatus and
     * getConnectionStatus show; CONNECTED is any other connected type.
     */
    public static final int DISCONNECTED = 0,
            CONNECTED_WIFI = 1,
            CONNECTED = 2;

    @IntDef({DISCONNECTED, CONNECTED_WIFI, CONNECTED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * Default wait used by waitUntilOnline() with no arguments.
     */
    private static final int
            MAX_ONLINE_TIMEOUT_IN_SECONDS = 30;

    /**
     * Probe connect timeouts: the short one is used for the first check from
     * updateInternetConnectionStatus, the 10 s one for the retried checks that follow a connect
     * event.
     */
    private static final int
            CONNECTION_TIMEOUT_SHORT_MS = 300,
            DEFAULT_CONNECTION_TIMEOUT_MS = 1000 * 10;
    private static final String ANDROID_CONNECTIVITY_CHECK_URL = "https://connectivitycheck.android.com/generate_204";

    /**
     * Keyed by ConnectivityManager type constants and seeded in the constructor, so the Wi-Fi and
     * WiMAX lookups in getOverallConnectionStatus never unbox null. Types outside the seeded five
     * are added on their first event.
     */
    private final ConcurrentHashMap<Integer, Boolean> mNetworkStatuses = new ConcurrentHashMap<>();
    /**
     * Last roaming flag seen; a change forces callbacks to fire even when the overall status is
     * unchanged.
     */
    private boolean mIsRoaming = false;
    /**
     * Starts DISCONNECTED; init either probes or reads the active network to set it.
     */
    private int mStatus = DISCONNECTED;
    /**
     * The network whose probe runs now. A later probe, a disconnect, or another event for its type
     * replaces or clears it, and the older probe then neither retries nor marks it connected.
     */
    private volatile NetworkInfo mProbedNetworkInfo;
    /**
     * Created lazily by getInstance and replaced by setInstance; init must still be called on it
     * before any broadcast reaches it.
     */
    private static ConnectionManager sInstance;


    protected ConnectionManager() {
        mNetworkStatuses.put(ConnectivityManager.TYPE_MOBILE, false);
        mNetworkStatuses.put(ConnectivityManager.TYPE_WIFI, false);
        mNetworkStatuses.put(ConnectivityManager.TYPE_WIMAX, false);
        mNetworkStatuses.put(ConnectivityManager.TYPE_ETHERNET, false);
        mNetworkStatuses.put(ConnectivityManager.TYPE_VPN, false);
    }

    public static ConnectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectionManager();
        }
        return sInstance;
    }

    /**
     * Should be used in tests only
     * @param connectionManager a new instance of connection manager
     */
    @VisibleForTesting
    public static void setInstance(@NonNull ConnectionManager connectionManager) {
        // Callbacks registered on the new instance are told its current status at once.
        sInstance = connectionManager;
        sInstance.notifyStatusChanged();
    }

    /**
     * Only the Wi-Fi network-state and connectivity actions are handled; any other action, or a
     * null action, leaves the status as it is.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // If reading the extra throws IllegalArgumentException, the event is dropped and the
            // status stays unchanged.
            try {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                updateConnectionStatus(networkInfo);
            } catch (IllegalArgumentException ignore) {
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Status goes straight to DISCONNECTED here, with every per-type flag cleared.
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                for (Integer type : mNetworkStatuses.keySet()) {
                    mNetworkStatuses.put(type, false);
                }
                // Clearing the probed network makes any probe still in flight ignore its response
                // and stop retrying.
                mProbedNetworkInfo = null;
                setStatus(DISCONNECTED);
            } else {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                // Without the extra, the active network is used instead, which may not be the
                // network that changed.
                if (networkInfo == null) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                }

                updateConnectionStatus(networkInfo);
            }
        }
    }

    /**
     * Example: while DISCONNECTED, a Wi-Fi connect event starts a probe and the status waits for
     * its answer; while CONNECTED, a mobile connect event is applied at once. A null network
     * changes nothing.
     */
    private void updateConnectionStatus(@Nullable NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return;
        }

        if (networkInfo.isConnected() && mStatus == DISCONNECTED) {
            checkThatSslAndNetworkAreTrulyInitialized(networkInfo);
        } else {
            // Only a probe of the same type is cancelled; a probe running for another type keeps
            // going.
            if (mProbedNetworkInfo != null && mProbedNetworkInfo.getType() == networkInfo.getType()) {
                mProbedNetworkInfo = null;
            }
            updateStatusFromNetworkInfo(networkInfo);
        }
    }

    private void updateStatusFromNetworkInfo(NetworkInfo networkInfo) {
        updateStatusFromNetworkInfo(networkInfo, networkInfo.isConnected());
    }


    /**
     * The explicit isConnected lets the probe callbacks record true, whatever the connected flag
     * was when the probe started.
     */
    private void updateStatusFromNetworkInfo(NetworkInfo networkInfo, boolean isConnected) {
        mNetworkStatuses.put(networkInfo.getType(), isConnected);
        // The comparison must come before mIsRoaming is overwritten, or a roaming change would
        // never be detected.
        boolean forceRefresh = mIsRoaming != networkInfo.isRoaming();
        mIsRoaming = networkInfo.isRoaming();

        final int status = getOverallConnectionStatus();
        // Example: a VPN coming up over Wi-Fi leaves the status CONNECTED_WIFI, yet callbacks
        // still fire because setStatusWithForce skips the equality check.
        if (networkInfo.getType() == ConnectivityManager.TYPE_VPN || forceRefresh) {
            LogTv.d(TAG, "Force status update with", status, "VPN is", networkInfo.getType() == ConnectivityManager.TYPE_VPN, "Roaming is", mIsRoaming);
            setStatusWithForce(status);
        } else {
            setStatus(status);
        }
    }

    /**
     * @param context application context
     */
    public void init(Application context) {
        // Registers this instance on the application context, so events arrive for the life of the
        // process. The resource flag picks the path: the probe path leaves the status DISCONNECTED
        // until the probe answers; otherwise the status is read straight from the active network.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, intentFilter);
        if (context.getResources().getBoolean(R.bool.init_connection_manager_with_request)) {
            updateInternetConnectionStatus(context);
        } else {
            // Assigned directly rather than through setStatus, so no callback is notified of this
            // first value.
            mStatus = getConnectionStatus(context);
        }
        LogTv.d(TAG, "Initialized with", mStatus);
    }

    /**
     * A connected or connecting active network goes through the short probe; any other state is
     * applied directly. With no active network, nothing changes.
     */
    public void updateInternetConnectionStatus(Context context) {
        ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cmgr.getActiveNetworkInfo();
        if (active != null) {
            if (active.isConnectedOrConnecting()) {
                checkSslAndNetworkConnectionFirstTime(active);
            } else {
                updateStatusFromNetworkInfo(active);
            }
        }
    }

    @SuppressWarnings("unused")
    public boolean isOffline() {
        return mStatus == DISCONNECTED;
    }

    public boolean isWifi() {
        return mStatus == CONNECTED_WIFI;
    }

    @Status
    public int getStatus() {
        return mStatus;
    }

    public Completable waitUntilOnline() {
        return waitUntilOnline(MAX_ONLINE_TIMEOUT_IN_SECONDS);
    }

    public Completable waitUntilOnline(int timeout) {
        return waitUntilOnline(timeout, AndroidSchedulers.mainThread());
    }

    /**
     * Waiting until application online
     *
     * @param timeout   timeout in seconds
     * @param scheduler the scheduler by which the result should be returned (in case of null will be returned on the same thread)
     * @return RxJava Completable that will notify about online status
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public Completable waitUntilOnline(int timeout, Scheduler scheduler) {
        // The status is checked when subscribed on the io thread. If it is already online, the
        // Completable finishes at once; otherwise a callback completes it on the first
        // non-DISCONNECTED status and removes itself.
        Completable completable = Completable.create(new Completable.OnSubscribe() {
            @Override
            public void call(final CompletableSubscriber subscriber) {
                if (mStatus != DISCONNECTED) {
                    subscriber.onCompleted();
                } else {
                    addCallback(new ConnectionStatusChangedCallback() {
                        @Override
                        public void onConnectionStatusChanged(@Status int status) {
                            if (status != DISCONNECTED) {
                                removeCallback(this);
                                subscriber.onCompleted();
                            }
                        }
                    });
                }
            }
        }).timeout(timeout, TimeUnit.SECONDS)
                .onErrorComplete()
                .subscribeOn(Schedulers.io());

        if (scheduler != null) {
            completable = completable.observeOn(scheduler);
        }

        return completable;
    }

    /**
     * Callbacks fire only on a real change; setStatusWithForce is the path that always notifies.
     */
    private void setStatus(int status) {
        if (mStatus != status) {
            mStatus = status;
            LogTv.d(TAG, "Status update with", status);
            notifyStatusChanged();
        }
    }

    private void setStatusWithForce(int status) {
        mStatus = status;
        notifyStatusChanged();
    }

    /**
     * Holds the base class's mCallbacks lock while calling each callback. Callbacks therefore run
     * on whichever thread changed the status: the broadcast thread or an OkHttp worker thread.
     */
    private void notifyStatusChanged() {
        synchronized (mCallbacks) {
            for (ConnectionStatusChangedCallback callback: mCallbacks) {
                if (callback != null) {
                    callback.onConnectionStatusChanged(getStatus());
                }
            }
        }
    }

    /**
     * On failure the probe is retried every 3 seconds on the UI thread while this network is still
     * the probed one, and uses a 10 s connect timeout. Any HTTP response counts as connected,
     * because the response code is not checked.
     */
    private void checkThatSslAndNetworkAreTrulyInitialized(final NetworkInfo networkInfo) {
        // Set before the request so each callback can compare by identity. A later event's
        // NetworkInfo object replaces this one even for the same network.
        mProbedNetworkInfo = networkInfo;
        makeRequestToAndroidConnectivityCheck(DEFAULT_CONNECTION_TIMEOUT_MS, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogTv.d(TAG, "Network is not initialized yet", e);
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Identity (==) rather than equals: any newer event for this type ends the
                        // retry loop, even if it describes the same network.
                        if (networkInfo == mProbedNetworkInfo) {
                            checkThatSslAndNetworkAreTrulyInitialized(networkInfo);
                        }
                    }
                }, TimeUnit.SECONDS, 3);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (networkInfo == mProbedNetworkInfo) {
                    updateStatusFromNetworkInfo(networkInfo, true);
                }
            }
        });
    }

    /**
     * First-time probe with the short timeout. A failure sets DISCONNECTED and does not retry, so
     * a later broadcast must start a new probe.
     */
    private void checkSslAndNetworkConnectionFirstTime(final NetworkInfo networkInfo) {
        mProbedNetworkInfo = networkInfo;
        makeRequestToAndroidConnectivityCheck(CONNECTION_TIMEOUT_SHORT_MS, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                setStatus(DISCONNECTED);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (networkInfo == mProbedNetworkInfo) {
                    updateStatusFromNetworkInfo(networkInfo, true);
                }
            }
        });
    }

    /**
     * Derives a per-call client from the app's default OkHttpClient and changes only the connect
     * timeout. The enqueued callback runs on an OkHttp dispatcher thread, not the UI thread.
     */
    private void makeRequestToAndroidConnectivityCheck(int timeoutInMs, @NonNull Callback callback) {
        final Request request = new Request.Builder().url(ANDROID_CONNECTIVITY_CHECK_URL).build();
        ApplicationBase.getInstance()
                .getDefaultOkHttpClient()
                .newBuilder()
                .connectTimeout(timeoutInMs, TimeUnit.MILLISECONDS)
                .build()
                .newCall(request)
                .enqueue(callback);
    }

    /**
     * Any true flag means connected, and Wi-Fi or WiMAX true wins. Example: mobile true and Wi-Fi
     * false gives CONNECTED; Wi-Fi true with mobile also true gives CONNECTED_WIFI; all false
     * gives DISCONNECTED.
     */
    private int getOverallConnectionStatus() {
        boolean isConnected = false;
        for(Boolean status: mNetworkStatuses.values()) {
            if (status) {
                isConnected = true;
                break;
            }
        }

        int res = DISCONNECTED;
        if (isConnected) {
            res = mNetworkStatuses.get(ConnectivityManager.TYPE_WIFI)
                    || mNetworkStatuses.get(ConnectivityManager.TYPE_WIMAX)
                    ? CONNECTED_WIFI
                    : CONNECTED;
        }

        return res;
    }

    /**
     * Reads the active network with no probe, so a network that is only connecting already counts
     * as connected. A null context gives DISCONNECTED.
     */
    private int getConnectionStatus(Context context) {
        if (context == null) {
            return DISCONNECTED;
        }

        ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cmgr.getActiveNetworkInfo();
        int res = DISCONNECTED;

        if (active != null && active.isConnectedOrConnecting()) {
            switch (active.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                    res = CONNECTED_WIFI;
                    break;

                default:
                    res = CONNECTED;
                    break;
            }
        }
        return res;
    }

    /**
     * Receives the new status on the thread that changed it, as described at notifyStatusChanged.
     */
    public interface ConnectionStatusChangedCallback {
        void onConnectionStatusChanged(@Status int status);
    }
}
