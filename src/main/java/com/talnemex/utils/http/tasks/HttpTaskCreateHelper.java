/*
 * Packs a request's URL, method code and GET/POST parameter lists into a Bundle, and later
 * rebuilds HTTP tasks from such a Bundle, so a request description can travel wherever Bundles go.
 * The create*Task factories read the URL, build the task, attach a listener and then call
 * fillParams. fillParams copies the GET, POST and header parameters and the method code from the
 * same keys that createArgs writes. createUrl and createUri turn the stored URL and GET parameters
 * into a URI, merging them with any query already in the URL. DataLoadReady turns the
 * OnDataLoadReadyListener callback into ContentDownloadEventsListener failure and authorization
 * calls.
 */
package com.talnemex.utils.http.tasks;

import android.os.Bundle;
import android.text.TextUtils;

import com.talnemex.utils.LogTv;
import com.talnemex.utils.http.OnDataLoadReadyListener;
import com.talnemex.utils.http.ParcNVPair;
import com.talnemex.utils.http.URLEncodedUtils;

import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;

public class HttpTaskCreateHelper {
    private static final String TAG = HttpTaskCreateHelper.class.getCanonicalName();
    private static final String ENCODING_UTF_8 = "UTF-8";
    public static final String KEY_URL = "url";
    public static final String KEY_REQUEST_TYPE = "request";
    public static final String KEY_GET_PARAMS = "getParams";
    public static final String KEY_POST_PARAMS = "postParams";
    /**
     * createArgs never writes this key; callers add header parameters to the Bundle themselves,
     * and fillParams picks them up.
     */
    public static final String KEY_HEADER_PARAMS = "headerParams";
    /**
     * createArgs does not write this key either; the ETag task reads it as its cache key and
     * setUrlCacheKey writes it.
     */
    public static final String KEY_URL_FOR_CACHE = "urlCache";
    /**
     * HttpTaskDownload.readCookie writes the last Set-Cookie value into the task's extras under
     * this key.
     */
    public static final String KEY_COOKIE = "_cookie";

    /**
     * Uses -1 as the method code, which is the same default that fillParams reads back when no
     * code is stored.
     */
    public static Bundle createArtgs(String url) {
        return createArgs(url, null, null, -1);
    }

    public static Bundle createArtgs(String url, int method) {
        return createArgs(url, null, null, method);
    }

    public static Bundle createArgs(String url, List<? extends ParcNVPair> getParams) {
        return createArgs(url, getParams, null, -1);
    }

    public static Bundle createArgs(String url, List<? extends ParcNVPair> getParams, int method) {
        return createArgs(url, getParams, null, method);
    }

    public static Bundle createArgs(String url, List<? extends ParcNVPair> getParams, List<? extends ParcNVPair> postParams) {
        return createArgs(url, getParams, postParams, -1);
    }

    /**
     * Each list is copied into a new ArrayList because a Bundle stores parcelable lists only as
     * ArrayList. A null list leaves its key absent, and fillParams treats that the same as an
     * empty list. The method code is stored in every case, even when it is -1.
     */
    public static Bundle createArgs(String url, List<? extends ParcNVPair> getParams, List<? extends ParcNVPair> postParams, int method) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putInt(KEY_REQUEST_TYPE, method);
        if (getParams != null) {
            bundle.putParcelableArrayList(KEY_GET_PARAMS, new ArrayList<ParcNVPair>(getParams));
        }
        if (postParams != null) {
            bundle.putParcelableArrayList(KEY_POST_PARAMS, new ArrayList<ParcNVPair>(postParams));
        }
        return bundle;
    }


    /**
     * The request code is given to the constructor, and fillParams then sets it again from the
     * same key, so both see one value.
     */
    public static HttpTaskNoAnswer createNoAnswerTask(Bundle bundle) {
        String url = bundle.getString(KEY_URL);
        ArrayList<? extends NameValuePair> getParams = bundle.getParcelableArrayList(KEY_GET_PARAMS);
        int request = bundle.getInt(KEY_REQUEST_TYPE, -1);
        HttpTaskNoAnswer httpTaskNoAnswer = new HttpTaskNoAnswer(url, request);
        fillParams(httpTaskNoAnswer, bundle);
        return httpTaskNoAnswer;
    }

    public static HttpTaskDownloadCompression createContentTask(Bundle bundle, OnDataLoadReadyListener listener) {
        String url = bundle.getString(KEY_URL);
        ArrayList<? extends NameValuePair> getParams = bundle.getParcelableArrayList(KEY_GET_PARAMS);
        // The same Bundle is handed to the task as its extras argument, so the keys written by
        // createArgs go along with the task.
        HttpTaskDownloadCompression requestTask = new HttpTaskDownloadCompression(url, bundle);
        requestTask.setOnReadyListener(listener);
        fillParams(requestTask, bundle);
        return requestTask;
    }

    /**
     * Wraps the events listener in DataLoadReady, so only failures and 401/403 responses reach it;
     * successful responses make no call on it through this path.
     */
    public static HttpTaskDownloadCompression createContentTask(Bundle bundle, final ContentDownloadEventsListener listener) {
        String requestUrl = bundle.getString(KEY_URL);
        ArrayList<? extends NameValuePair> getParams = bundle.getParcelableArrayList(KEY_GET_PARAMS);
        HttpTaskDownloadCompression requestTask = new HttpTaskDownloadCompression(requestUrl, bundle);
        requestTask.setOnReadyListener(new DataLoadReady(listener));
        fillParams(requestTask, bundle);
        return requestTask;
    }

    /**
     * The listener is registered twice: through DataLoadReady for failures, and directly as the
     * cache listener that receives 304 replies.
     */
    public static HttpTaskDownloadCompressionETag createContentETagTask(Bundle bundle, final ContentDownloadCacheListener listener) {
        String requestUrl = bundle.getString(KEY_URL);
        ArrayList<? extends NameValuePair> getParams = bundle.getParcelableArrayList(KEY_GET_PARAMS);
        HttpTaskDownloadCompressionETag requestTask = new HttpTaskDownloadCompressionETag(requestUrl, bundle);
        requestTask.setOnReadyListener(new DataLoadReady(listener));
        requestTask.setOnCacheListener(listener);
        fillParams(requestTask, bundle);
        return requestTask;
    }

    @SuppressWarnings("unchecked")
    public static void fillParams(HttpTaskNoAnswer task, Bundle bundle){
        ArrayList<? extends NameValuePair> getParams = bundle.getParcelableArrayList(KEY_GET_PARAMS);
        if (getParams != null && !getParams.isEmpty()) {
            task.addGetParams(getParams);
        }
        ArrayList<? extends NameValuePair> postParams = bundle.getParcelableArrayList(KEY_POST_PARAMS);
        if (postParams != null && !postParams.isEmpty()) {
            task.setPostParams(postParams);
        }
        // The method code is always set, with -1 when the Bundle holds none, so it overrides
        // whatever the constructor received.
        task.setRequestType(bundle.getInt(KEY_REQUEST_TYPE, -1));

        List<? extends ParcNVPair> headerParams = bundle.getParcelableArrayList(KEY_HEADER_PARAMS);
        if (headerParams != null && !headerParams.isEmpty()) {
            task.setHeaderParams(headerParams);
        }
    }

    /**
     * Returns null for a null Bundle or an empty URL. Otherwise a missing GET list counts as
     * empty, and the result is whatever createUri returns, including null on a parse failure.
     */
    public static URI createUrl(Bundle bundle) {
        URI url;
        if (bundle == null) {
            url = null;
        } else {
            String baseUrl = bundle.getString(HttpTaskCreateHelper.KEY_URL);
            if (TextUtils.isEmpty(baseUrl)) {
                url = null;
            } else {
                List<? extends NameValuePair> getParams = bundle.getParcelableArrayList(HttpTaskCreateHelper.KEY_GET_PARAMS);
                if (getParams == null) {
                    getParams = Collections.emptyList();
                }
                url = createUri(baseUrl, new ArrayList<NameValuePair>(getParams));
                if (url == null) {
                    url = null;
                }
            }
        }
        return url;
    }

    public static URI createUri(String url, List<? extends NameValuePair> getParams) {
        URI uri;
        if (TextUtils.isEmpty(url)) {
            uri = null;
        } else {
            List<NameValuePair> getParamsList;
            if (null == getParams) {
                getParamsList = new ArrayList<>();
            } else {
                getParamsList = new ArrayList<>(getParams);
            }
            try {
                uri = new URI(url);

                try {
                    // With no extra parameters, the URL is returned unchanged once the parse check
                    // passes.
                    if (getParamsList.isEmpty()) {
                        // Parsing only validates the query; a malformed one falls back to encoding it
                        URLEncodedUtils.parse(uri, ENCODING_UTF_8);
                        return uri;
                    }
                    getParamsList.addAll(URLEncodedUtils.parse(uri, ENCODING_UTF_8));
                } catch (IllegalArgumentException e) {
                    LogTv.e(TAG, e);
                    // When parsing throws, everything after the first '?' is URL-encoded as one
                    // piece, and the given parameters are dropped. index > 0 needs at least one
                    // character before the '?'. If there is no such '?', control falls through and
                    // rebuilds the URI from the list collected so far.
                    int index = url.indexOf("?");
                    if (index > 0) {
                        String baseUrl = url.substring(0, index + 1);
                        String encodedParams = URLEncoder.encode(url.substring(index + 1), ENCODING_UTF_8);
                        String localUrl = baseUrl + encodedParams;
                        return new URI(localUrl);
                    }
                }
                String query = URLEncodedUtils.format(getParamsList, ENCODING_UTF_8);
                // Rebuilds the URI from its parts, so the formatted query replaces the original
                // query instead of being added to it.
                uri = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(), query, uri.getFragment());
            } catch (Exception e) {
                LogTv.e(TAG, e);
                uri = null;
            }
        }
        return uri;
    }

    private static class DataLoadReady implements OnDataLoadReadyListener {

        private final ContentDownloadEventsListener listener;

        public DataLoadReady(ContentDownloadEventsListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDownloadComplete(int code, HttpResponse response, InputStream inputStream, Bundle extras) {
            // Acts only on failure: any code other than 200, or a 200 with no stream. A 204 is
            // never treated as a failure. For example, 401 or 403 goes to onNeedAuth, while 500,
            // or a 200 with a null stream, goes to onFailure.
            if ((code != HttpStatus.SC_OK || inputStream == null) && code != HttpStatus.SC_NO_CONTENT) {
                try {
                    if (code != HttpStatus.SC_UNAUTHORIZED && code != HttpStatus.SC_FORBIDDEN) {
                        listener.onFailure(extras);
                    } else {
                        listener.onNeedAuth(extras);
                    }
                } catch (Exception e) {
                    LogTv.e(getClass().getCanonicalName(), e);
                    listener.onFailure(extras);
                }
            }
        }
    }
}
