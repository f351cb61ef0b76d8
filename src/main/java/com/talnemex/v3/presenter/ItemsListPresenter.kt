package com.talnemex.v3.presenter

import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.entities.stream.PreviewLoader
import com.talnemex.v3.interactors.list.ObserveItemsListStateWithContentUpdatesInteractor
import com.talnemex.v3.interactors.offline.InterruptObservingWhenOfflineInteractor
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.ContentIdentity

open class ItemsListPresenter : MvpPresenter<ItemsList.View>(), ItemsList.Presenter {
    private var observeItems: ObservableInteractor<MayOfflineState<ItemsListState<*>>, NoParams>? = null
    private var scrollNearToEndHandler: CanHandleScrollNearToEnd? = null
    private val previewLoader: PreviewLoader = PreviewLoader()

    /**
     * Scroll events are dropped when the current interactor does not implement
     * CanHandleScrollNearToEnd.
     */
    override fun onScrollNearToEnd() {
        scrollNearToEndHandler?.handleScrollNearToEnd()
    }

    fun <TParams : Any, TItem : Any> setItemsChunkInteractor(
            interactor: GetChunkInteractor<TParams, TItem>,
            firstChunkParams: TParams
    ) {
        // The chunk interactor is combined with an updater that observes previewLoader, so
        // previews loaded via onItemReadyForPreview flow into the list state.
        setListItemsStateInteractor(
                ObserveItemsListStateWithContentUpdatesInteractor(
                        ObserveItemsListStateInteractor<TParams, TItem>(interactor, firstChunkParams),
                        ItemsUpdater(observingDataSource = previewLoader.observe())
                )
        )
    }

    fun <TItem : Any> setListItemsStateInteractor(
            listItemsStateInteractor: ObservableInteractor<ItemsListState<TItem>, NoParams>
    ) {
        // Cancel the previous observation so two streams never push states to the same view.
        observeItems?.let { cancelTask(it) }

        observeItems = InterruptObservingWhenOfflineInteractor(listItemsStateInteractor, ItemsListState.empty<TItem>())

        // Null when the interactor cannot page, which turns scroll-near-end into a no-op.
        scrollNearToEndHandler = listItemsStateInteractor as? CanHandleScrollNearToEnd

        startObservingItemsIfReady()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Covers the case where the interactor was set before the view attached.
        startObservingItemsIfReady()
    }

    override fun onItemReadyForPreview(content: ContentIdentity) {
        // Every preview load uses the same task key, previewLoader.
        previewLoader.load(content.id)
                .toTask(key = previewLoader)
                .runWhileViewAttached()
    }

    private fun startObservingItemsIfReady() {
        if (isActive) {
            observeItems?.toTask { view?.showState(it) }?.runWhileViewAttached()
        }
    }

    companion object {
        private const val streamRequestDelay = 300L
    }
}
