/*
 * Keeps one cached request per channel id and turns the API's channel into the playable info the
 * player needs, with the channel as its only content id.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.Image
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.PlayableContentInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import rx.Single

/**
 * Channels by id, each loaded once for ten minutes: what is needed to play them.
 */
object ChannelsDetailsCache {
    /**
     * Concurrent because requests for different ids can arrive from several threads; entries are
     * added here and never removed.
     */
    private val caches = ConcurrentHashMap<String, RxSingleCache<ChannelDetails?>>()

    /**
     * On a race the factory may run twice for one id, but getOrPut keeps only the first cache put,
     * so every caller shares it.
     */
    operator fun get(id: String): Single<ChannelDetails?> = caches.getOrPut(id) {
        RxSingleCache(expiredIn = TimeUnit.MINUTES.toMillis(10)) {
            // A response without data maps to null, so an unknown channel gives null details, not
            // an error.
            Api().getChannel(id).map { response ->
                response.data?.let { channel ->
                    ChannelDetails(PlayableContentInfo(
                        PlayableContent(channel.id, PlayableContent.Type.CHANNEL, null, Image.logo(channel.images), channel.name, null),
                        listOf(channel.id)
                    ))
                }
            }.toSingle()
        }
    }.get()

    class ChannelDetails(val playableInfo: PlayableContentInfo?)
}
