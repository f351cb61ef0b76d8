/*
 * Keeps deserialized Bundles in an LRU cache keyed by name. A missing entry is loaded from storage
 * on the first get, and entries are written back through serialize when they are evicted or when
 * serializeAll is called.
 */
package com.talnemex.utils;

import android.os.Bundle;
import android.support.v4.util.LruCache;

import java.util.Map;

public class LruBundlesCache extends BundlesCache {
    private final MyLruCache mCache;

    private static final class BundleData {
        int mFileHash; // hash of file data
        Bundle mData; // Bundle
    }

    private class MyLruCache extends LruCache<String, BundleData> {

        /**
         * With LruCache's default size of one per entry, maxSize is a count of Bundles.
         */
        public MyLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected BundleData create(String fileName) {
            BundleData cd = new BundleData();
            cd.mData = deserialize(fileName);
            // The hash of the data as loaded is kept with the entry.
            cd.mFileHash = cd.mData.hashCode();
            return cd;
        }

        @Override
        protected void entryRemoved(boolean evicted, String fileName, BundleData oldCd, BundleData newCd) {
            // Writes back every evicted entry, since a Bundle's hash does not reflect changes to its contents.
            if (evicted)
                serialize(fileName, oldCd.mData, false);
        }
    }


    public LruBundlesCache(final int cacheSize) {
        this.mCache = new MyLruCache(cacheSize);
    }

    /**
     * Writes every cached entry without evicting any.
     */
    public void serializeAll() {
        final Map<String, BundleData> all = mCache.snapshot();
        for (Map.Entry<String, BundleData> entry: all.entrySet())
            serialize(entry.getKey(), entry.getValue().mData, false);
    }


    @Override
    public void put(String entryId, Bundle data) {
        final BundleData cd = new BundleData();
        cd.mData = data;
        // String.valueOf maps a null id to the key "null", because LruCache rejects null keys.
        // Replacing an entry is not an eviction, so the old Bundle is not written back.
        mCache.put(String.valueOf(entryId), cd);
    }

    @Override
    public Bundle get(String entryId) {
        final BundleData cd = mCache.get(String.valueOf(entryId));
        final Bundle rc = (cd != null && cd.mData != null) ? cd.mData : null;
        // Sets the class loader so custom Parcelables inside the Bundle can be unmarshalled.
        if (rc != null) rc.setClassLoader(ParcelUtil.mBundleClassLoader);
        return rc;
    }

    /**
     * Each entry passes through entryRemoved as evicted, so all are written back as the cache
     * empties.
     */
    public void evictAll() {
        mCache.evictAll();
    }

}
