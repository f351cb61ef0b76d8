/*
 * Sends ad tracking and error requests over one shared OkHttp client. Error beacons fill in the
 * error-code macro and go out as fire-and-forget GETs. Detailed errors go out as form POSTs with
 * an error_details[...] field for each non-empty detail. Before either request is sent, prepareUrl
 * fills the cache-busting and playhead macros. All sends run on the Rx IO scheduler, and their
 * results and failures are only logged.
 */
package com.talnemex.advertisement.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.talnemex.advertisement.data.ErrorDetails;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.utils.LogTv;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AdHttpUtils {

    private static final String MEDIA_FILE = "mediaFile";
    private static final String EXCEPTION = "exception";
    private static final String STACKTRACE = "stacktrace";
    private static final String VAST = "vast";
    private static final String MESSAGE = "message";
    private static final String LOADING_LOG = "loadingLog";

    public static final String CACHE_BUSTING_MACROS = "[CACHEBUSTING]";
    public static final String CURRENT_POSITION_MACROS = "[CONTENTPLAYHEAD]";
    public static final String SOURCE_MACROS = "[ASSETURI]";
    public static final String ERROR_CODE_MACROS = "[ERRORCODE]";

    private static final String ERROR_DETAILS = "error_details";
    private static final String TAG = AdHttpUtils.class.getName();
    private static final int HTTP_TIMEOUT = 4000; // in milliseconds

    /**
     * Created lazily by getClient and shared by every request in this class.
     */
    private static OkHttpClient sClient;

    /**
     * Synchronized so that concurrent first calls build only one client; the cookie jar is stored
     * in shared preferences, and the connect and read timeouts are each 4 seconds.
     */
    public static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            ApplicationBase applicationBase = ApplicationBase.getInstance();

            // save cookies between app restarts
            PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(),
                    new SharedPrefsCookiePersistor(applicationBase));

            sClient = new OkHttpClient.Builder()
                    .addInterceptor(new UserAgentInterceptor())
                    .cookieJar(cookieJar)
                    .connectTimeout(HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * Empty subscriber callbacks make this fire-and-forget, so a failed GET is logged in
     * getNoResult and otherwise ignored.
     */
    public static void getNoResultAsync(final String url) {
        Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                getNoResult(subscriber, url);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Response response) {
                    }
                });
    }

    /**
     * Empty or null URLs are skipped; for example, "…?e=[ERRORCODE]" with code 302 becomes
     * "…?e=302", and every occurrence of the macro is replaced.
     */
    public static void callError(int errorCode, String url) {
        if (!TextUtils.isEmpty(url)) {
            String formattedUrl = url.replace(ERROR_CODE_MACROS, String.valueOf(errorCode));
            getNoResultAsync(formattedUrl);
        }
    }

    public static void callDetailedError(int errorCode, String url, final ErrorDetails errorDetails) {
        if (!TextUtils.isEmpty(url)) {
            String formattedUrl = url.replace(ERROR_CODE_MACROS, String.valueOf(errorCode));
            postDetailedErrorAsync(formattedUrl, errorDetails);
        }
    }

    /**
     * Failures in the POST are logged here; the empty subscriber drops every result.
     */
    private static void postDetailedErrorAsync(final String url, final ErrorDetails details) {
        Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                try {
                    postDetailedErrorNoResult(url, details);
                } catch (IOException e) {
                    subscriber.onError(e);
                    LogTv.d(TAG, "request POST failed:", url);
                    LogTv.e(TAG, e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Response response) {
                    }
                });
    }

    /**
     * Only the status code is logged; the response is closed right after onNext, so subscribers
     * must not read its body later.
     */
    private static void getNoResult(Subscriber<? super Response> subscriber, String url) {

        url = prepareUrl(url);

        Request request = AdHttpUtils.createDefaultRequestBuilder()
                .url(url)
                .build();

        try {
            LogTv.d(TAG, "request GET:", url);
            Response response = getClient().newCall(request).execute();
            subscriber.onNext(response);
            LogTv.d(TAG, "response GET:", url, response.code());
            response.close();
        } catch (IOException e) {
            subscriber.onError(e);
            LogTv.d(TAG, "request GET failed:", url);
            LogTv.e(TAG, e);
        }
    }


    /**
     * IOException from the request escapes to postDetailedErrorAsync, where it is logged.
     */
    private static void postDetailedErrorNoResult(String url, ErrorDetails details) throws IOException {

        url = prepareUrl(url);

        FormBody.Builder builder = new FormBody.Builder();
        // Any failure while reading the details is logged and the POST is still sent with whatever
        // fields were added before it.
        try {
            if (details != null) {
                addErrorDetail(builder, EXCEPTION, details.exception);
                addErrorDetail(builder, STACKTRACE, details.stacktrace);
                addErrorDetail(builder, LOADING_LOG, details.loadingLog);
                addErrorDetail(builder, MESSAGE, details.message);
                addErrorDetail(builder, MEDIA_FILE, details.mediaFile);
                addErrorDetail(builder, VAST, details.vast);
            }
        } catch (Throwable e) {
            LogTv.e(TAG, e);
        }

        Request request = AdHttpUtils.createDefaultRequestBuilder()
                .url(url)
                .post(builder.build())
                .build();

        LogTv.d(TAG, "request POST:", url);
        Response response = getClient().newCall(request).execute();
        LogTv.d(TAG, "response POST:", url, response.code());
        response.close();
    }

    /**
     * Empty values are omitted, so a detail of "boom" under the key exception is sent as
     * error_details[exception]=boom.
     */
    private static void addErrorDetail(FormBody.Builder builder, String key, String val) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
            builder.add(ERROR_DETAILS + "[" + key + "]", val);
        }
    }

    /**
     * Every URL passes through here before sending, even when it contains no macros.
     */
    private static String prepareUrl(String url) {
        if (url.contains(AdHttpUtils.CACHE_BUSTING_MACROS)) {
            Random random = new Random(System.currentTimeMillis());
            // nextInt(90000000) gives 0 to 89999999, so the result always has eight digits, from
            // 10000000 to 99999999; all occurrences of the macro get the same value.
            int randomInt = 10000000 + random.nextInt(90000000);
            String cachebustingString = Long.toString(randomInt);
            url = url.replace(AdHttpUtils.CACHE_BUSTING_MACROS, cachebustingString);
        }
        // The playhead is always reported as 0.
        url = url.replace(AdHttpUtils.CURRENT_POSITION_MACROS, String.valueOf(0));
        return url;
    }

    @NonNull
    public static Request.Builder createDefaultRequestBuilder() {
        return new Request.Builder();
    }
}
