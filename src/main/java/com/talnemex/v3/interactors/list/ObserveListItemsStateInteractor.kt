/*
 * Turns paged loading into a stream of list states for the current profile, restarting the chain
 * when the profile id changes. Each profile's chain follows offline status: offline emits the
 * cached items without loading, online loads chunks on demand, sends finished states through the
 * items updater and may prepend headers. Chunk requests enter through onScrollNearToEnd, and each
 * loaded chunk is merged into a shared cache. The mutable fields are shared by these chains and
 * keep the last list across resubscriptions.
 */
package com.talnemex.v3.interactors.list

import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.entities.utils.OfflineUtil
import com.talnemex.v3.items.ItemsChunk
import rx.Observable
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

class ObserveListItemsStateInteractor<TParams : Any, TItem : Any>(
    private val loadItemsInteractor: SingleInteractor<ItemsChunk<TParams, TItem>, TParams>,
    private val firstChunkParams: TParams,
    private val observeHeadersInteractor: ObservableInteractor<List<TItem>, NoParams>? = null,
    private val itemsUpdater: ItemsUpdater = ItemsUpdater()
) : ObservableInteractor<ItemsList.State, NoParams> {
    /**
     * Carries next-chunk params from onScrollNearToEnd; params pushed while nothing subscribes are
     * dropped.
     */
    private val loadNextSubject = PublishSubject.create<TParams>()

    private val emptyChunk = ItemsChunk(emptyList<TItem>(), firstChunkParams)
    private val emptyState = ItemsList.State(emptyList(), isLoading = true, isOffline = false)

    private var lastProfileId: String? = null

    /**
     * Merged chunk cache; its nextChunkParams decides which requests get loaded.
     */
    private var lastChunk: ItemsChunk<out TParams, out TItem> = emptyChunk
    private var lastStateWithoutHeaders: ItemsList.State = emptyState
    private var lastHeaders: List<TItem>? = null

    override fun interact(params: NoParams): Observable<ItemsList.State> {
        return ProfileCache.observeCurrentProfile()
            .map { it?.id }
            .distinctUntilChanged()
            .switchMap { profileId ->
                // id changed, reset cache
                if (lastProfileId != profileId) {
                    // Reset only on a real id change, so resubscribing for the same profile keeps
                    // earlier items.
                    lastChunk = emptyChunk
                    lastStateWithoutHeaders = emptyState
                    lastHeaders = null
                    lastProfileId = profileId
                }
                observeListState()
            }
    }

    private fun observeListState(): Observable<ItemsList.State> =
        OfflineUtil.observeOffline()
            .switchMap { offline ->
                when {
                    // switchMap drops any in-flight load; the cached items are shown as not
                    // loading.
                    offline -> Observable.just(
                        ItemsList.State(
                            items = lastChunk.items,
                            isLoading = false,
                            isOffline = true
                        )
                    )
                    else -> observeItems()
                        .switchMap { updateItemsIfOnlineAndLoaded(it) }
                        .doOnNext { lastStateWithoutHeaders = it }
                        .combineWithHeadersIfNeeded(observeHeadersInteractor)
                }
            }

    private fun Observable<ItemsList.State>.combineWithHeadersIfNeeded(observeHeadersInteractor: ObservableInteractor<List<TItem>, NoParams>?) =
        if (observeHeadersInteractor != null) {
            Observable.combineLatest(
                observeHeadersInteractor
                    .interact(NoParams())
                    .doOnNext { lastHeaders = it }
                    .startWith(lastHeaders),
                this,
                Func2<List<TItem>?, ItemsList.State, ItemsList.State> { headers, state ->
                    when {
                        // Headers not known yet (startWith emits null first): show an empty
                        // loading list instead of items without headers.
                        headers == null -> state.copy(
                            items = emptyList(),
                            isLoading = true
                        )
                        // Keeps the initial empty loading state, so headers never show alone
                        // before items arrive.
                        state.isLoading && state.items.isEmpty() -> state
                        else -> state.copy(items = headers + state.items)
                    }
                }
            )
        } else {
            this
        }

    private fun updateItemsIfOnlineAndLoaded(status: ItemsList.State): Observable<ItemsList.State> {
        // Only finished online states go through the updater; the others pass unchanged.
        return if (status.isLoading || status.isOffline) {
            Observable.just(status)
        } else {
            itemsUpdater
                .updateItems(status.items)
                .map {
                    status.copy(items = it)
                }
        }
    }

    private fun observeItems(): Observable<ItemsList.State> = loadNextSubject
        .startWith(firstChunkParams)
        .filter { it == lastChunk.nextChunkParams }
        .distinctUntilChanged()
        .observeOn(Schedulers.io())
        .switchMap {
            loadItemsInteractor
                .interact(it).toObservable()
                .map {
                    // Every result is merged into the cache, and the emitted state lists the
                    // merged items.
                    lastChunk = ItemsChunk.merge(lastChunk, it)

                    ItemsList.State(
                        items = lastChunk.items,
                        isLoading = false,
                        isOffline = false
                    )
                }
                .startWith(lastStateWithoutHeaders.copy(isLoading = true))
        }
        .startWith(lastStateWithoutHeaders)

    /**
     * Does nothing when the cached chunk has no next params.
     */
    fun onScrollNearToEnd() {
        lastChunk.nextChunkParams?.also { loadNextSubject.onNext(it) }
    }
}
