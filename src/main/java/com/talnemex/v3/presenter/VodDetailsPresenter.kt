/*
 * Base presenter for detail screens: it wraps a stub item, binds a child presenter that lists
 * trailers for the wrapper's id, and shows the full item on the view once it loads.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.lists.TrailerDataList
import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.VodDetails
import com.talnemex.v3.items.LiveItemWrapper
import com.talnemex.v3.items.VodDetailsItem

abstract class VodDetailsPresenter<TItem : VodDetailsItem<*>, TView : VodDetails.View<TItem>>(stubDetailsItem: TItem) : MvpPresenter<TView>() {
    val itemWrapper = LiveItemWrapper(stubDetailsItem)

    init {
        bindChild(DataListItemsPresenter(object : DataListItemsPresenter.DataListCreator {
            override fun createDataList() = TrailerDataList(itemWrapper.id)
        }), { it.trailers })
        bindToLifecycle(itemWrapper)
        itemWrapper.onFullItemLoaded {
            view?.showDetails(it)
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Replays an already loaded full item, because the load callback only reaches a view that
        // was attached when it fired.
        itemWrapper.fullItem?.let { view?.showDetails(it) }
    }
}
