/*
 * Drives a list view from an interactor that emits whole list states, and loads previews for items
 * on request. setItemsChunkInteractor wraps a chunk interactor in an
 * ObserveListItemsStateInteractor whose ItemsUpdater observes the presenter's single
 * PreviewLoader, so previews requested through onItemReadyForPreview reach the view through the
 * same state stream. Observation starts when an interactor is set while the presenter is active,
 * or later on view attach, and replacing the interactor first cancels the previous one's task.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.entities.stream.PreviewLoader
import com.talnemex.v3.interactors.list.GetChunkInteractor
import com.talnemex.v3.interactors.list.ObserveListItemsStateInteractor
import com.talnemex.v3.items.ContentIdentity

open class ItemsListPresenter : MvpPresenter<ItemsList.View>(), ItemsList.Presenter {
    private var observeItems: ObservableInteractor<ItemsList.State, NoParams>? = null
    private var scrollNearToEndHandler: ObserveListItemsStateInteractor<*, *>? = null
    /**
     * One loader serves both item updates and preview requests, so it must outlive any single
     * interactor.
     */
    private val previewLoader: PreviewLoader = PreviewLoader()

    /**
     * Scroll events are dropped when the current interactor does not load pages.
     */
    override fun onScrollNearToEnd() {
        scrollNearToEndHandler?.onScrollNearToEnd()
    }

    fun <TParams : Any, TItem : Any> setItemsChunkInteractor(
            interactor: GetChunkInteractor<TParams, TItem>,
            firstChunkParams: TParams
    ) {
        setListItemsStateInteractor(
                ObserveListItemsStateInteractor<TParams, TItem>(
                        interactor, firstChunkParams,
                        itemsUpdater = ItemsUpdater(observeStreamUrl = previewLoader.observe())
                )
        )
    }

    fun setListItemsStateInteractor(
            listItemsStateInteractor: ObservableInteractor<ItemsList.State, NoParams>
    ) {
        // Stops the previous stream so two interactors never push states to the view at once; on
        // the first call there is nothing to cancel.
        observeItems?.let { cancelTask(it) }

        observeItems = listItemsStateInteractor

        // Only ObserveListItemsStateInteractor handles scroll paging; any other interactor sets
        // this to null.
        scrollNearToEndHandler = listItemsStateInteractor as? ObserveListItemsStateInteractor<*, *>

        startObservingItemsIfReady()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        startObservingItemsIfReady()
    }

    override fun onItemReadyForPreview(content: ContentIdentity) {
        // Every preview request uses the loader instance itself as its task key.
        previewLoader.load(content.id)
                .toTask(key = previewLoader)
                .runWhileViewAttached()
    }

    private fun startObservingItemsIfReady() {
        // When inactive the start is skipped, and onViewAttached calls this again to start it.
        if (isActive) {
            observeItems?.toTask { view?.showState(it) }?.runWhileViewAttached()
        }
    }

    companion object {
        private const val streamRequestDelay = 300L
    }
}
