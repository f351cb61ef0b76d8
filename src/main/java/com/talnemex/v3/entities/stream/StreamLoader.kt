package com.talnemex.v3.entities.stream

import com.talnemex.cache.ChannelsDetailsCache
import com.talnemex.api.ApiUser
import com.talnemex.api.Api
import com.talnemex.api.HttpError
import com.talnemex.api.getStream
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.StreamItem
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import rx.Single

/**
 * To load streams both for [PlayableContent]s (like movies and episodes) and for live channels (identified by String).
 * Silently links device if returned error "device_not_linked".
 * Caches information for each stream. Can load information after provided delay.
 *
 * Use [clearCache] to drop the cached streams.
 */
open class StreamLoader {
    /**
     * Load stream for the [content] after provided delay
     * @param content [PlayableContent] to load
     * @param isChromecast if content is played on Chromecast
     * @param delayMs Optional delay before starting loading
     */
    fun load(content: PlayableContent, isChromecast: Boolean = false, delayMs: Long = 0L): Single<StreamItem> =
        load(content, isChromecast, null, delayMs)

    /**
     * Load stream for channel with [id] after provided delay
     * @param id of the channel to load stream for
     * @param isChromecast if content is played on Chromecast
     * @param delayMs Optional delay before starting loading
     */
    fun load(id: String, isChromecast: Boolean = false, delayMs: Long = 0L): Single<StreamItem> =
        load(null, isChromecast, id, delayMs)

    private fun load(content: PlayableContent?, isChromecast: Boolean, id: String?, delayMs: Long): Single<StreamItem> =
        Single.just(Unit)
            .delay(delayMs, TimeUnit.MILLISECONDS)
            .flatMap {
                // The request runs only after the delay. If both content and id are given, content
                // wins.
                getStreamInternal(content, isChromecast, id)?.onErrorResumeNext { e ->
                    if (HttpError.hasError(e, "device_not_linked")) {
                        // The device is linked and the request is retried once. A second failure
                        // is passed on as is. The cached refusal is dropped first, so the retry asks
                        // the server again.
                        ApiUser().linkDevice().toSingle().flatMap {
                            StreamsCache.clear()
                            getStreamInternal(content, isChromecast, id)
                        }
                    } else {
                        Single.error<StreamItem>(e)
                    }
                }
            }

    private fun getStreamInternal(content: PlayableContent?, isChromecast: Boolean = false, id: String? = null): Single<StreamItem>? =
        content?.let { StreamsCache[it, isChromecast] } ?: id?.let { getStreamForId(it, isChromecast) }

    private fun getStreamForId(id: String, isChromecast: Boolean): Single<StreamItem> =
        ChannelsDetailsCache[id].flatMap { it?.playableInfo?.content?.let { StreamsCache[it, isChromecast] } }

    object StreamsCache {
        /**
         * StreamsCache is an object, so this map is shared by every StreamLoader. It holds one
         * entry per content and Chromecast flag.
         */
        private val cachesMap = ConcurrentHashMap<StreamRequestParams, RxSingleCache<StreamItem>>()

        operator fun get(content: PlayableContent, isChromecast: Boolean): Single<StreamItem> =
            cachesMap.getOrPut(StreamRequestParams(content, isChromecast)) { createItem(content, isChromecast) }.get()

        fun clear() {
            cachesMap.clear()
        }

        /**
         * Errors are cached as well as streams. Entries expire after 10 minutes (600,000 ms).
         */
        private fun createItem(content: PlayableContent, isChromecast: Boolean): RxSingleCache<StreamItem> =
            RxSingleCache(
                cacheErrors = true,
                expiredIn = TimeUnit.MINUTES.toMillis(10)
            ) {
                Api().getStream(
                    mediaType = content.type.apiType,
                    id = content.id,
                    allowedDrms = content.allowedDrms,
                    isChromecast = isChromecast
                ).map(StreamItem.Companion::from)
            }

        /**
         * As a data class key, lookups depend on PlayableContent equality together with the flag.
         */
        data class StreamRequestParams(val content: PlayableContent, val isChromecast: Boolean)
    }

    companion object {
        /**
         * Clears the shared cache for all loaders, not just one instance.
         */
        fun clearCache() = StreamsCache.clear()
    }
}
