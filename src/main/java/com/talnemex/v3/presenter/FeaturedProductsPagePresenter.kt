package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.interactors.offline.InterruptObservingWhenOfflineInteractor
import com.talnemex.v3.interactors.products.GetAllFeaturedProducts
import com.talnemex.v3.items.ContentIdentity

class FeaturedProductsPagePresenter : MvpPresenter<ItemsList.View>(), ItemsList.Presenter {
    override fun onViewAttached() {
        super.onViewAttached()
        // An empty list is handed to the interactor as its empty state. The task is
        // restarted on each view attach.
        InterruptObservingWhenOfflineInteractor(
                interactor = GetAllFeaturedProducts(),
                emptyStateValue = ItemsList.State(emptyList(), isLoading = false, isOffline = false)
        )
                .toTask { view?.showState(it) }
                .let { runWhileViewAttached(it) }
    }

    /**
     * The list has a single page, so reaching the end loads nothing.
     */
    override fun onScrollNearToEnd() {
        // Load more items is not supported
    }

    override fun onItemReadyForPreview(content: ContentIdentity) {
        // Do nothing
    }
}
