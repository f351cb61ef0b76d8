/*
 * Builds a promo page from a list of page collections with banner headers. The constructor gives
 * the child ItemsListPresenter a list-state interactor that combines the page's collections with
 * headers drawn from the banners. The same observeBanners instance feeds those headers and
 * receives the banner scroll position from the view.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.PromoPage
import com.talnemex.v3.interactors.ObserveBannersForPageInteractor
import com.talnemex.v3.interactors.collections.GetPageCollectionsWithItems
import com.talnemex.v3.interactors.list.ObserveListItemsStateInteractor
import com.talnemex.v3.interactors.segments.ObservePromoPageHeadersInteractor
import com.talnemex.v3.items.params.CollectionsParams

class PromoPagePresenter(pageId: String) : MvpPresenter<PromoPage.View>(), PromoPage.Presenter {
    private val listPresenter = bindChildTo(
        ItemsListPresenter(),
        PromoPage.View::itemsListView
    )

    /**
     * This single instance is shared by the header interactor and onBannersScrolledTo.
     */
    private val observeBanners = ObserveBannersForPageInteractor(pageId)

    init {
        listPresenter.setListItemsStateInteractor(
            ObserveListItemsStateInteractor(
                GetPageCollectionsWithItems(false),
                CollectionsParams(pageId),
                ObservePromoPageHeadersInteractor(observeBanners)
            )
        )
    }

    override fun onBannersScrolledTo(position: Int) {
        // Forwards the position unchanged to the shared banners interactor.
        observeBanners.onBannersScrollTo(position)
    }
}
