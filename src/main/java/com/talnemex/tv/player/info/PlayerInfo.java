/*
 * Loads per-device player extras (a Bundle) from a JSON filters URL and caches them in a
 * process-wide instance. The URL is kept in preferences under PLAYER_FILTERS_URL and falls back to
 * a string resource when empty. getPlayerExtras either returns a copy of the cache or defaults, or
 * runs the network path: it waits for connectivity, fetches with OkHttp on the io scheduler under
 * a timeout, parses with Gson, turns any failure into PageFilters.DEFAULT, picks the extras for
 * the device and caches a copy. getPlayerExtrasSync blocks on that path when online. Changing the
 * URL clears the cache, so the next call loads again.
 */
package com.talnemex.tv.player.info;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.utils.ConnectionManager;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.utils.json.BundleDeserializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PlayerInfo {
    /**
     * Preference key under which the filters URL is persisted, so a URL set earlier survives a
     * restart.
     */
    public static final String PLAYER_FILTERS_URL = "player_filters_url";
    private static final int PLAYER_INFO_LOAD_TIMEOUT_IN_SECONDS = 1;

    private static PlayerInfo mInstance;

    private String mPlayerFiltersUrl;
    /**
     * Last loaded extras, or null before the first load and after a URL change. A failed load
     * still fills it with default extras, so later calls reuse them until forceOnline is used or
     * the URL changes.
     */
    private Bundle mPlayerExtras;

    public static PlayerInfo getInstance() {
        if (mInstance == null) {
            mInstance = new PlayerInfo();
        }
        return mInstance;
    }

    /**
     * Uses the stored URL when present. Otherwise it resolves the resource default through the
     * setter, which also writes that default to preferences.
     */
    public PlayerInfo() {
        mPlayerFiltersUrl = PreferenceUtil.getString(PLAYER_FILTERS_URL);
        if (TextUtils.isEmpty(mPlayerFiltersUrl)) {
            setPlayerFiltersUrl(R.string.player_filters_url);
        }
    }

    public PlayerInfo setPlayerFiltersUrl(@StringRes int filtersUrlId) {
        return setPlayerFiltersUrl(ApplicationBase.getInstance().getString(filtersUrlId));
    }

    public PlayerInfo setPlayerFiltersUrl(String filtersUrl) {
        return setPlayerFiltersUrl(filtersUrl, R.string.player_filters_url);
    }

    /**
     * An empty or null URL is replaced by the resource default. Only a real change persists the
     * URL and drops the cached extras, so setting the same URL again keeps the cache. Returns this
     * for chaining.
     */
    public PlayerInfo setPlayerFiltersUrl(String filtersUrl, @StringRes int defaultFiltersUrlId) {
        if (TextUtils.isEmpty(filtersUrl)) {
            filtersUrl = ApplicationBase.getInstance().getString(defaultFiltersUrlId);
        }

        if (!TextUtils.equals(filtersUrl, mPlayerFiltersUrl)) {
            PreferenceUtil.setString(PLAYER_FILTERS_URL, filtersUrl);
            mPlayerFiltersUrl = filtersUrl;
            mPlayerExtras = null;
        }

        return this;
    }

    /**
     * Offline, it returns the cache or the default extras without touching the network. Online, it
     * blocks the caller until the load path emits. Returns null only if that blocking call throws,
     * for example from an exception inside the mapping step.
     */
    public Bundle getPlayerExtrasSync() {
        final Bundle extras;
        if (ConnectionManager.getInstance().isOffline()) {
            extras = mPlayerExtras == null ? PlayerInfoUtils.getDefaultExtras() : mPlayerExtras;
        } else {
            try {
                extras = getPlayerExtras(false).toBlocking().first();
            } catch (Exception ex) {
                LogTv.e(this, ex);
                return null;
            }
        }
        return extras;
    }

    /**
     * Loads when forceOnline is set and the device is online, or when nothing is cached and a URL
     * is set. Otherwise it emits a copy of the cache, so callers that change the returned Bundle
     * leave the cached one alone. For example, forceOnline while offline with a cache present
     * emits that cache.
     */
    public Observable<Bundle> getPlayerExtras(boolean forceOnline) {
        if ((forceOnline && !ConnectionManager.getInstance().isOffline())
                || (mPlayerExtras == null && !TextUtils.isEmpty(mPlayerFiltersUrl))) {
            return loadPlayerExtras(Device.init());
        } else {
            return Observable.just(
                mPlayerExtras == null ? PlayerInfoUtils.getDefaultExtras() : new Bundle(mPlayerExtras));
        }
    }

    /**
     * Device.init() is evaluated when the Observable is built, before anything subscribes.
     */
    private Observable<Bundle> loadPlayerExtras(final Device device) {
        return loadFiltersWithRetry()
                .map(new Func1<PageFilters, Bundle>() {
                    @Override
                    public Bundle call(PageFilters pageFilters) {
                        // A null result from parsing is replaced by PageFilters.DEFAULT, and empty
                        // extras for the device are replaced by the two standard players from
                        // getDefaultExtras.
                        Bundle defaultExtras = (pageFilters == null ? PageFilters.DEFAULT : pageFilters)
                                .getExtrasForDevice(device);
                        if (defaultExtras == null || defaultExtras.isEmpty()) {
                            defaultExtras = PlayerInfoUtils.getDefaultExtras();
                        }

                        // The cache gets a copy and the caller gets the original, so changes on
                        // either side do not reach the other.
                        mPlayerExtras = new Bundle(defaultExtras);
                        return defaultExtras;
                    }
                });
    }

    private Observable<PageFilters> loadFiltersWithRetry() {
        final ConnectionManager cm = ConnectionManager.getInstance();
        // onErrorReturn sits after andThen, so a failed wait for connectivity, a failed request
        // and a timeout all end as PageFilters.DEFAULT instead of an error.
        return cm.waitUntilOnline(PLAYER_INFO_LOAD_TIMEOUT_IN_SECONDS)
                .andThen(loadFiltersInternal())
                        .onErrorReturn(new Func1<Throwable, PageFilters>() {
                            @Override
                            public PageFilters call(Throwable throwable) {
                                LogTv.e(PlayerInfo.this, throwable);
                                return PageFilters.DEFAULT;
                            }
                        });
    }

    private Observable<PageFilters> loadFiltersInternal() {
        // The timeout comes from an integer resource in milliseconds. subscribeOn(io) moves the
        // blocking execute() off the subscribing thread.
        return Observable.create(new PageFiltersLoader())
                .timeout(
                    ApplicationBase.getInstance().getResources().getInteger(R.integer.blocking_request_timeout_ms),
                    TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io());
    }

    private final class PageFiltersLoader implements Observable.OnSubscribe<PageFilters> {

        @Override
        public void call(Subscriber<? super PageFilters> subscriber) {
            LogTv.d(PlayerInfo.this, "schedule info load. url - ", mPlayerFiltersUrl);
            try {
                final Response response = ApplicationBase.getInstance().getDefaultOkHttpClient()
                        .newCall(new Request.Builder()
                                .url(mPlayerFiltersUrl)
                                .build())
                        .execute();
                // A non-2xx response becomes an IOException, which loadFiltersWithRetry turns into
                // PageFilters.DEFAULT.
                if (response.isSuccessful()) {
                    LogTv.d(PlayerInfo.this, "on download complete. code: ", response.code());
                    // The body is read fully before close(). readFilters returns null instead of
                    // throwing on malformed JSON.
                    final PageFilters filters = readFilters(response.body().byteStream());
                    response.body().close();
                    subscriber.onNext(filters);
                    subscriber.onCompleted();
                } else {
                    response.body().close();
                    subscriber.onError(new IOException());
                }
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        }

        /**
         * Parse errors are logged and yield null. The caller maps null to PageFilters.DEFAULT.
         */
        private PageFilters readFilters(InputStream is) {
            PageFilters filters = null;
            try {
                final InputStreamReader reader = new InputStreamReader(is);
                filters = initGsonParser().fromJson(reader, PageFilters.class);
            } catch (Exception ex) {
                LogTv.e(this, ex);
            }
            return filters;
        }

        /**
         * Builds a new parser on each call. The registered BundleDeserializer lets Bundle-typed
         * fields in PageFilters be read from JSON.
         */
        private Gson initGsonParser() {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Bundle.class, new BundleDeserializer());
            return builder.create();
        }
    }


}
