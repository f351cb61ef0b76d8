/*
 * Builds a fire-and-forget HTTP request from a URL plus query, body and header parameter lists,
 * and ignores the response. Parameters accumulate in the lists through the add and set methods
 * until the base class asks for the request. onCreateHttpRequest then builds the URI, picks the
 * HTTP method from the request-type code and the POST state, and attaches a body built by
 * createEntity. onHttpRequestCreated copies the header list onto the request and adds compression
 * and VIP headers. createUri merges extra query parameters into a URL's existing query string.
 */
package com.talnemex.utils.http.tasks;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.http.URLEncodedUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.entity.StringEntity;

/**
 * For tasks that don't need a response (for ex: log to server).
 * Parameters can be added either before task is added to queue, or inside onCreateHttpRequest
 * ( see getGetParams() and addPostParams() )
 */
public class HttpTaskNoAnswer extends HttpTaskBase {
    private static final String TAG = "HttpTaskNoAnswer";

    protected static final String ENCODING_UTF_8 = "UTF-8";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * These lists only grow: every add and set method appends and nothing here clears them, so
     * building the same task twice reuses every earlier parameter.
     */
    private final ArrayList<NameValuePair> mPostParams = new ArrayList<NameValuePair>();
    private final ArrayList<NameValuePair> mPutParams = new ArrayList<NameValuePair>();
    private final ArrayList<NameValuePair> mPatchParams = new ArrayList<NameValuePair>();
    private final ArrayList<NameValuePair> mHeaderParams = new ArrayList<NameValuePair>();
    private final String mUrl;
    private final ArrayList<NameValuePair> mGetParams = new ArrayList<NameValuePair>();

    private static final String ACCEPT_ENCODING = "Accept-Encoding";
    private static final String COMPRESSION = "compress, gzip";

    /**
     * -1 means choose automatically: POST when post parameters exist or an empty POST was
     * requested, GET otherwise. Any other code is mapped to a method by the switch in
     * onCreateHttpRequest.
     */
    private int mRequestType;
    /**
     * Set by setPostParams(null); it forces POST even when mRequestType names another method.
     */
    private boolean mUseEmptyPost;

    public HttpTaskNoAnswer(final String link) {
        this(link, -1);
    }

    public HttpTaskNoAnswer(final String link, int requestType) {
        mRequestType = requestType;
        mUrl = link;
    }

    public boolean hasPostParams() {
        return mPostParams != null && mPostParams.size() > 0;
    }

    public void addGetParams(final List<? extends NameValuePair> getParams) {
        mGetParams.addAll(getParams);
    }

    public <T extends NameValuePair> void addGetParam(T param) {
        mGetParams.add(param);
    }

    public void addGetParam(final String secretKeyName, final String secretKeyValue) {
        // getName goes through String.valueOf, so a null name is sent as the text "null"; the
        // value is returned exactly as captured.
        mGetParams.add(new NameValuePair() {
            @Override
            public String getValue() {
                return secretKeyValue;
            }

            @Override
            public String getName() {
                return String.valueOf(secretKeyName);
            }
        });
    }

    public void addPostParam(final String key, final String value) {
        mPostParams.add(new NameValuePair() {
            @Override
            public String getValue() {
                return value;
            }

            @Override
            public String getName() {
                return String.valueOf(key);
            }
        });
    }

    public void addPostParams(final List<? extends NameValuePair> postParams) {
        mPostParams.addAll(postParams);
    }

    public void addPutParam(final String key, final String value) {
        mPutParams.add(new NameValuePair() {
            @Override
            public String getValue() {
                return value;
            }

            @Override
            public String getName() {
                return String.valueOf(key);
            }
        });
    }

    public void addPatchParam(final String key, final String value) {
        mPatchParams.add(new NameValuePair() {
            @Override
            public String getValue() {
                return value;
            }

            @Override
            public String getName() {
                return String.valueOf(key);
            }
        });
    }

    public void addHeaderParam(final String key, final String value) {
        // Unlike the query and body variants, the name is returned as given, with no
        // String.valueOf conversion.
        mHeaderParams.add(new NameValuePair() {
            @Override
            public String getValue() {
                return value;
            }

            @Override
            public String getName() {
                return key;
            }
        });
    }

    public void addHeaderParam(NameValuePair param) {
        mHeaderParams.add(param);
    }

    /**
     * A null collection asks for a POST with an empty form body. A non-null one appends and clears
     * the empty-POST flag, so an empty collection with the default type leads to GET.
     */
    public void setPostParams(Collection<? extends NameValuePair> postParams) {
        if (postParams == null) {
            mUseEmptyPost = true;
        } else {
            mUseEmptyPost = false;
            mPostParams.addAll(postParams);
        }
    }

    /**
     * Fill HTTP headers with param.
     *
     * @param headerParams list of header params
     */
    public void setHeaderParams(Collection<? extends NameValuePair> headerParams) {
        mHeaderParams.addAll(headerParams);
    }

    public void setRequestType(int requestType) {
        mRequestType = requestType;
    }

    /**
     * Returns the live list rather than a copy, so parameters added before the request is built
     * still reach the URI.
     */
    public ArrayList<NameValuePair> getGetParams() {
        return mGetParams;
    }

    public boolean isHttpGet() {
        // Mirrors the method choice in onCreateHttpRequest: code 5, or the default code with no
        // post parameters and no empty POST requested.
        return 5 == mRequestType || (mPostParams.isEmpty() && !mUseEmptyPost && mRequestType == -1);
    }

    @Override
    protected HttpRequestBase onCreateHttpRequest() {
        HttpRequestBase request = null;
        try {
            // A null URI ends request creation with null, before any method is chosen.
            final URI uri = HttpTaskCreateHelper.createUri(mUrl, mGetParams);
            if (uri == null) {
                return null;
            }
            int realRequestType = mRequestType;
            // an explicitly empty post, or post params with the default type, mean POST
            if (mUseEmptyPost) {
                realRequestType = 6;
            }
            if (!mPostParams.isEmpty() && mRequestType == -1) {
                realRequestType = 6;
            }

            switch (realRequestType) {
                case 6:
                    // POST always gets an entity; with an empty list that is an empty form body.
                    request = new HttpPost(uri);
                    ((HttpPost) request).setEntity(createEntity(mPostParams, mHeaderParams));
                    break;
                case 7:
                    request = new HttpPatch(uri);
                    // PATCH and PUT carry a body only when their own list is non-empty. The header
                    // list is passed so the body format follows any Content-Type header.
                    if (!mPatchParams.isEmpty()) {
                        ((HttpPatch) request).setEntity(createEntity(mPatchParams, mHeaderParams));
                    }
                    break;
                case 0:
                    request = new HttpPut(uri);
                    if (!mPutParams.isEmpty()) {
                        ((HttpPut) request).setEntity(createEntity(mPutParams, mHeaderParams));
                    }
                    break;
                case 1:
                    request = new HttpDelete(uri);
                    break;
                case 2:
                    request = new HttpHead(uri);
                    break;
                case 3:
                    request = new HttpOptions(uri);
                    break;
                case 4:
                    request = new HttpTrace(uri);
                    break;
                // Reached for code 5, for -1 when no POST was forced, and for any code not listed
                // above.
                default:
                    request = new HttpGet(uri);
                    break;
            }
        } catch (Exception e) {
            // Any failure, including one thrown while building the entity, is logged and yields a
            // null request.
            LogTv.e(this, e);
            return null;
        }
        return request;
    }

    @Override
    protected void onHttpRequestCreated(HttpRequestBase request) {
        // setHeader replaces an earlier header of the same name, so when the list holds duplicates
        // the last one is sent.
        for (NameValuePair param : mHeaderParams) {
            request.setHeader(param.getName(), param.getValue());
        }

        // Set after the caller's headers, so it replaces any Accept-Encoding supplied through
        // addHeaderParam.
        request.setHeader(ACCEPT_ENCODING, COMPRESSION);

        // sVipHeader is inherited and static, so when it is non-empty every task sends it.
        if (!TextUtils.isEmpty(sVipHeader)) {
            request.setHeader("X-User-VID", sVipHeader);
        }
    }

    /**
     * The response is deliberately ignored; status and body are not inspected.
     */
    @Override
    protected void onTaskComplete(int status, HttpResponse message) {
        // nothing to do
    }

    /**
     * Chooses the body format from the Content-Type header and returns null if encoding fails,
     * which leaves the request without a body.
     */
    private HttpEntity createEntity(ArrayList<NameValuePair> values, ArrayList<NameValuePair> headers) {
        String contentType = null;

        // The first header whose name equals "Content-Type" exactly, case included, decides the
        // format; a header named "content-type" is not matched.
        if (headers != null) {
            for (NameValuePair header : headers) {
                if (CONTENT_TYPE.equals(header.getName())) {
                    contentType = header.getValue();
                    break;
                }
            }
        }

        HttpEntity result = null;
        try {
            // Only the exact value application/json selects JSON; a value with a charset suffix
            // falls through to form encoding.
            if (CONTENT_TYPE_JSON.equals(contentType) && values != null) {
                JsonObject job = new JsonObject();
                for (NameValuePair val : values) {
                    // Each value is parsed as JSON text and stored under its name, so "5" becomes
                    // a number and "{\"a\":1}" a nested object. One value that fails to parse
                    // aborts the whole entity.
                    job.add(val.getName(), new JsonParser().parse(val.getValue()));
                }
                result = new StringEntity(job.toString(), ENCODING_UTF_8);
                ((StringEntity) result).setContentType(contentType);
            } else {
                // Any other or missing content type produces application/x-www-form-urlencoded
                // key=value pairs in UTF-8.
                result = new UrlEncodedFormEntity(values, ENCODING_UTF_8);
            }
        } catch (Exception e) {
            LogTv.e(this, e);
        }
        return result;
    }

    /**
     * Apache's request classes here provide no PATCH, so this entity-enclosing request only
     * overrides the method name.
     */
    private static final class HttpPatch extends HttpEntityEnclosingRequestBase {
        private static final String METHOD_NAME = "PATCH";

        public HttpPatch(final URI uri) {
            super();
            setURI(uri);
        }

        public HttpPatch(final String uri) {
            super();
            setURI(URI.create(uri));
        }

        public HttpPatch() {
            super();
        }

        @Override
        public String getMethod() {
            return METHOD_NAME;
        }
    }

    /**
     * Returns the URL with the given pairs merged into its query, or null if the URL cannot be
     * parsed or rebuilt. A null or empty list returns the parsed URL unchanged.
     */
    public static URI createUri(final String mUrl, final List<? extends NameValuePair> getParams) {
        final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        if (getParams != null) {
            params.addAll(getParams);
        }
        URI result;
        try {
            result = new URI(mUrl);
            try {
                if (params.isEmpty()) {
                    // only checks that the query can be parsed
                    URLEncodedUtils.parse(result, ENCODING_UTF_8);
                    return result;
                }
                params.addAll(URLEncodedUtils.parse(result, ENCODING_UTF_8));
            } catch (IllegalArgumentException e) {
                LogTv.e(TAG, e);
                // Fallback for a query that cannot be parsed: everything after the first '?' is
                // URL-encoded as one string and the extra parameters are dropped. Without a '?'
                // the method goes on with only the added parameters.
                final int i = mUrl.indexOf("?");
                if (i > 0) {
                    String s = mUrl.substring(0, i + 1) + URLEncoder.encode(mUrl.substring(i + 1), ENCODING_UTF_8);
                    return new URI(s);
                }
            }

            final String q = URLEncodedUtils.format(params, ENCODING_UTF_8);
            // The URI is rebuilt from its parts, so user info in the original URL is not carried
            // over.
            result = URIUtils.createURI(result.getScheme(),
                    result.getHost(),
                    result.getPort(),
                    result.getPath(),
                    q,
                    result.getFragment()
            );
        } catch (Exception e) {
            // A bad URL or an encoding failure is logged and gives null, which
            // onCreateHttpRequest-style callers treat as no request.
            LogTv.e(TAG, e);
            result = null;
        }
        return result;
    }
}
