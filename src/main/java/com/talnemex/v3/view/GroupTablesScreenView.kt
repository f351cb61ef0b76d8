/*
 * Shows one tab per group table and, in one list, the selected table's rows followed by the
 * screen's matches. The selected table id lives here. A tab tap changes it and tells the
 * presenter, a default may be set before the first state, and each new state keeps that id while
 * the table still exists. Tabs are rebuilt only when the list of table ids changes.
 */
package com.talnemex.v3.view

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.GroupTablesScreen
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.ProgramEventViewHolder
import com.talnemex.v3.viewholders.TableRowViewHolder

/**
 * A tab for each table; the selected table's rows over the coming matches.
 */
class GroupTablesScreenView(
    private val tabs: TabLayout,
    list: RecyclerView,
    loadingIndicator: View,
    offlineLabel: View,
    router: Router
) : MvpView<GroupTablesScreen.Presenter>(), GroupTablesScreen.View {
    private var selectedTableId: String? = null
    /**
     * The last rendered state, kept so that a tab tap can redraw the list without a new state from
     * the presenter.
     */
    private var state: MayOfflineState<GroupTablesScreen.State?>? = null
    private val itemsListView = ItemsListView(list, loadingIndicator, offlineLabel, router) {
        register<GroupTablesScreen.Row>(R.layout.item_table_row, true) { TableRowViewHolder(it) }
        register<ProgramEventInfoItem>(R.layout.item_program_event, true) {
            ProgramEventViewHolder(it) { event -> presenter?.toggleReminder(event) }
        }
    }

    init {
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Every tab added in renderState carries its table id as its tag.
                val id = tab.tag as String
                // addTab with the selected flag fires this callback. selectedTableId is already
                // set by then, so this check keeps that rebuild from reaching the presenter as a
                // user's pick.
                if (id != selectedTableId) {
                    selectedTableId = id
                    presenter?.onTableSelected(id)
                    showSelected()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    override fun setDefaultSelectedTableId(tableId: String) {
        selectedTableId = tableId
    }

    override fun renderState(state: MayOfflineState<GroupTablesScreen.State?>) {
        val tables = state.state?.tables.orEmpty()
        if (tables.map { it.id } != this.state?.state?.tables.orEmpty().map { it.id }) {
            // For example, with tables A and B and a saved id of B, B stays selected. If B is
            // gone, A is taken, and with no tables the id becomes null.
            val selected = tables.firstOrNull { it.id == selectedTableId } ?: tables.firstOrNull()
            selectedTableId = selected?.id
            tabs.removeAllTabs()
            tables.forEach { tabs.addTab(tabs.newTab().setText(it.name).setTag(it.id), it == selected) }
        }
        this.state = state
        showSelected()
    }

    private fun showSelected() {
        val screen = state?.state
        val rows = screen?.tables.orEmpty().firstOrNull { it.id == selectedTableId }?.rows.orEmpty()
        itemsListView.showState(ItemsList.State(rows + screen?.matches.orEmpty(), isLoading = screen == null, isOffline = state?.isOffline == true))
    }
}
