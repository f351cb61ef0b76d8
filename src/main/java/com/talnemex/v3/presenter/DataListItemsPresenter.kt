package com.talnemex.v3.presenter

import com.talnemex.api.lists.DataListBase
import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.ListItems

/**
 * Shows the items of a list that loads page by page; the list is created on the first attach and
 * every page added is shown.
 */
class DataListItemsPresenter(private val creator: DataListCreator) : MvpPresenter<ListItems.View>(), ListItems.Presenter {
    private val dataList by lazy {
        @Suppress("UNCHECKED_CAST")
        (creator.createDataList() as DataListBase<Any>).apply {
            setOnItemsAddedListener { view?.showItems(items) }
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showItems(dataList.items)
        if (dataList.items.size < dataList.totalCount) {
            dataList.loadItems()
        }
    }

    interface DataListCreator {
        fun createDataList(): DataListBase<*>
    }
}
