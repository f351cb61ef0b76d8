package com.talnemex.cache

import android.util.LruCache

/**
 * `cache[key] = value` for android.util.LruCache.
 */
internal operator fun <K : Any, V : Any> LruCache<K, V>.set(key: K, value: V) {
    put(key, value)
}
