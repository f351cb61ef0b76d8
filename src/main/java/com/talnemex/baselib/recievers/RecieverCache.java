package com.talnemex.baselib.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.LruBundlesCache;
import com.talnemex.utils.http.CachingHeaders;

/**
 * Caches page bundles by URL and keeps the stored tag for each URL in step with them.
 */
public class RecieverCache extends BroadcastReceiver {
	public static final String KEY_IS_CACHED = "cached";
	private final LruBundlesCache mCache = new LruBundlesCache(16);
	private final CachingHeaders mCachingHeaders;

	public RecieverCache() {
		mCachingHeaders = ApplicationBase.getInstance().getCachingHeaders();
	}

	/**
	 * An empty bundle marks a removed page: it is returned as null and the URL's tag is cleared.
	 * Any failure is treated the same way.
	 */
	public synchronized Bundle getCachedPage(String url) {
		Bundle data = null;
		try {
			data = mCache.get(url);
			if (data.isEmpty()) {
				data = null;
				mCachingHeaders.setTag(url, null);
			}
		} catch (Throwable t) {
			LogTv.e(t);
			mCachingHeaders.setTag(url, null);
		}
		return data;
	}

	@Override
	public synchronized void onReceive(Context ct, Intent intent) {
		// Intents flagged "cached" are skipped, so content served from the cache is not stored
		// again.
		if (!intent.getBooleanExtra(KEY_IS_CACHED, false)) {
			Bundle data = getData(intent);
			String url = intent.getStringExtra("url");
			savePage(data, url);
		}
	}

	protected void savePage(Bundle data, String url) {
		if (!TextUtils.isEmpty(url)) {
			mCache.put(url, data);
		}
	}

	public void serializeAll() {
		mCache.serializeAll();
	}

	/**
	 * Stores Bundle.EMPTY as a marker, which getCachedPage reports as a miss.
	 */
	public void removePageFromCache(String url) {
		mCache.put(url, Bundle.EMPTY);
		mCachingHeaders.setTag(url, null);
	}
	
	protected Bundle getData(Intent intent){
		return intent.getBundleExtra("bundle");
	}
}
