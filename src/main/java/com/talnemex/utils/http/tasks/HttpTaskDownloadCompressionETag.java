/*
 * Adds conditional GET support on top of the compressed download task. Before the request is
 * built, it looks up stored ETag and Last-Modified values under the cache key from the extras and
 * sends them as If-None-Match and If-Modified-Since. A 304 reply goes to the cache listener
 * instead of the normal completion path. A 200 reply stores the new validators for the next
 * request. Setting KEY_IGNORE_CACHING_HEADERS in the extras turns off both the lookup and the
 * storing.
 */
package com.talnemex.utils.http.tasks;

import android.os.Bundle;
import android.text.TextUtils;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.utils.http.CachingHeaders;
import com.talnemex.utils.http.OnCachedPageRecieveListener;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;

public class HttpTaskDownloadCompressionETag extends HttpTaskDownloadCompression {
	public static final String KEY_IGNORE_CACHING_HEADERS = "cachingHeadersIgnore";

	protected static final String IF_MODIFIED_SINCE = "If-Modified-Since";
	protected static final String LAST_MODIFIED = "Last-Modified";
	protected static final String IF_NONE_MATCH = "If-None-Match";
	protected static final String ETAG = "ETag";
	/**
	 * Stays null when the ignore flag is set. onCreateHttpRequest tests that same flag before
	 * using it, and onTaskComplete tests for null.
	 */
	private final CachingHeaders mCachingHeaders;
	private OnCachedPageRecieveListener mCacheListener;

	public HttpTaskDownloadCompressionETag(String url, Bundle extras) {
		super(url, extras);
		if (!getExtras().getBoolean(KEY_IGNORE_CACHING_HEADERS, false)) {
			mCachingHeaders = ApplicationBase.getInstance().getCachingHeaders();
		} else {
			mCachingHeaders = null;
		}
	}

	public void setOnCacheListener(OnCachedPageRecieveListener listener) {
		mCacheListener = listener;
	}

	@Override
	protected HttpRequestBase onCreateHttpRequest() {
		String urlCacheKey = getUrlCacheKey();

		// Validators are added only to GET requests that have a non-empty cache key. The key must
		// be set through setUrlCacheKey or KEY_URL_FOR_CACHE, since nothing here derives it from
		// the URL.
		if (getExtras().getBoolean(KEY_IGNORE_CACHING_HEADERS, false) == false && !TextUtils.isEmpty(urlCacheKey) && this.isHttpGet()) {
			CachingHeaders.CachingHeaderData data = mCachingHeaders.getData(urlCacheKey);
			if (data != null) {
				if (!TextUtils.isEmpty(data.etag)) {
					addHeaderParam(IF_NONE_MATCH, data.etag);
				}

				if (!TextUtils.isEmpty(data.lastModified)) {
					addHeaderParam(IF_MODIFIED_SINCE, data.lastModified);
				}
			}
		}
		return super.onCreateHttpRequest();
	}

	@Override
	protected void onTaskComplete(int code, HttpResponse response) {
		// A 304 with no cache listener falls through to the normal completion path.
		if (code == HttpStatus.SC_NOT_MODIFIED && mCacheListener != null) {
			mCacheListener.onCachedPageRecieve(getExtras());
		} else {
			super.onTaskComplete(code, response);
		}

		// Сохранение кэш-хедеров
		String urlCacheKey = getUrlCacheKey();
		if (mCachingHeaders != null && !TextUtils.isEmpty(urlCacheKey) && code == HttpStatus.SC_OK) {
			Header etagHeader = response.getFirstHeader(ETAG);
			Header lastModifiedHeader = response.getFirstHeader(LAST_MODIFIED);

			CachingHeaders.CachingHeaderData data = null;
			if (etagHeader != null || lastModifiedHeader != null) {
				String etag = etagHeader != null ? etagHeader.getValue() : null;
				String lastModified = lastModifiedHeader != null ? lastModifiedHeader.getValue() : null;

				if (!TextUtils.isEmpty(etag) || !TextUtils.isEmpty(lastModified)) {
					data = new CachingHeaders.CachingHeaderData(etag, lastModified);
				}
			}

			// data is null when a 200 reply carries neither validator, or only empty ones, so
			// setTag then receives null for that key.
			mCachingHeaders.setTag(urlCacheKey, data);
		}
	}

	private String getUrlCacheKey() {
		String urlCacheKey = null;
		Bundle extras = getExtras();
		if (extras != null) {
			urlCacheKey = extras.getString(HttpTaskCreateHelper.KEY_URL_FOR_CACHE);
		}
		return urlCacheKey;
	}

    /**
     * Переопределяет урл поиска в кэше, если задан ключ  <a>HttpTaskCreateHelper.KEY_URL_FOR_CACHE</a>
     * @see HttpTaskCreateHelper#KEY_URL_FOR_CACHE
     * @param urlCacheKey новый урл для поиска в кэше
     */
    public void setUrlCacheKey(String urlCacheKey){
        Bundle extras = getExtras();
        if(extras != null) {
            extras.putString(HttpTaskCreateHelper.KEY_URL_FOR_CACHE, urlCacheKey);
        }
    }
}
