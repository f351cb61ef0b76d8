package com.talnemex.v3.view

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.utils.addOnEndReachedListener
import com.talnemex.utils.setVisible
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.navigation.Router

/**
 * A grid of the list's items: rows (collections, segments, banners) take a whole line, single
 * items a cell. [registerTypes] adds holders for more item types. Near the end it asks for more.
 */
class ItemsListView(
        private val recyclerView: RecyclerView,
        private val loadingIndicator: View,
        private val offlineLabel: View,
        router: Router,
        registerTypes: DiffAdapter.Builder.() -> Unit = {}
) : MvpView<ItemsList.Presenter>(), ItemsList.View {
    private val adapter = DiffAdapterUtils.createVerticalGridAdapter(router, registerTypes)

    init {
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, recyclerView.resources.getInteger(R.integer.grid_span_count))
        recyclerView.adapter = adapter
        recyclerView.addOnEndReachedListener { presenter?.onScrollNearToEnd() }
    }

    override fun showState(state: ItemsList.State) {
        adapter.showItems(state.items)
        loadingIndicator.setVisible(state.isLoading && state.items.isEmpty())
        offlineLabel.setVisible(state.isOffline)
    }
}
