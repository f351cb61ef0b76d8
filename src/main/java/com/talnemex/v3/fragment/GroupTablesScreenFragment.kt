/*
 * Shows a stage's group tables as tabs over a list under a fixed title, with the presenter built
 * from the competition, stage and table ids in the arguments.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.GroupTablesScreenPresenter
import com.talnemex.v3.view.GroupTablesScreenView

/**
 * The group tables of the stage ("id" of the competition, "stage_id"), "table_id" shown first.
 */
class GroupTablesScreenFragment : PageMvpFragment<GroupTablesScreenPresenter, GroupTablesScreenView>() {
    override fun getLayoutRes() = R.layout.fragment_group_tables

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.group_tables))
    }

    /**
     * The layout must hold the tabs, list, indicator and label views, or a lookup throws.
     */
    override fun createMvpView(view: View) = GroupTablesScreenView(
        tabs = view.findViewById(R.id.tables)!!,
        list = view.findViewById(R.id.grid)!!,
        loadingIndicator = view.findViewById(R.id.loadingIndicator)!!,
        offlineLabel = view.findViewById(R.id.offlineLabel)!!,
        router = RouterImpl(activity!!)
    )

    override fun createMvpPresenter() = with(arguments!!) {
        // The competition and stage ids are required and throw when absent, while the table id may
        // be null.
        GroupTablesScreenPresenter(getString(RouterImpl.ID)!!, getString(RouterImpl.STAGE_ID)!!, getString(RouterImpl.TABLE_ID))
    }
}
