/*
 * Wraps a stub item and loads its full details by type, caching the result in fullItem. Activate
 * starts a load while no result has arrived, and deactivate cancels those loads.
 */
package com.talnemex.v3.items

import com.talnemex.api.Api
import com.talnemex.difflist.WithId
import com.talnemex.mvp.Activatable
import com.talnemex.utils.subscribeBy
import rx.Observable
import rx.Subscription

class LiveItemWrapper<TItem : WithId>(val stub: TItem) : Activatable {

    var fullItem: TItem? = null

    var subscriptions = arrayListOf<Subscription>()

    val best get() = fullItem ?: stub
    val needFullLoad get() = fullItem == null
    val id get() = stub.id

    /**
     * This single load is cached and shared by every onFullItemLoaded caller. On error it falls
     * back to the stub, which then also becomes fullItem.
     */
    val full by lazy { loadFull().cache().toSingle() }

    private fun loadFull(): Observable<TItem> =
        when (stub) {
            is SeriesDetailsItem -> Api().getSerial(id).map<WithId> { SeriesDetailsItem.fromDto(it) }
            is MovieDetailsItem -> Api().getMovie(id).map<WithId> { MovieDetailsItem.fromDto(it) }
            is ChannelDetailsItem -> Api().getChannel(id).map<WithId> { ChannelDetailsItem.fromDto(it) }
            else -> Observable.just<WithId>(stub)
        }
            .onErrorReturn { stub }
            .map {
                @Suppress("UNCHECKED_CAST")
                fullItem = it as TItem
                it
            }

    fun onFullItemLoaded(onSuccess: (TItem) -> Unit) {
        full.subscribeBy(onSuccess = { onSuccess(it) })
    }

    override fun activate() {
        if (needFullLoad) {
            // Each activation starts a fresh load that is separate from full; its only effect is
            // setting fullItem.
            subscriptions.add(loadFull().subscribe())
        }
    }

    override fun deactivate() {
        subscriptions.forEach { it.unsubscribe() }
        subscriptions.clear()
    }
}
