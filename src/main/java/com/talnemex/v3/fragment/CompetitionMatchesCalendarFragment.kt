/*
 * Shows a competition's matches calendar as a simple list under a fixed title, with the presenter
 * built from the competition id in the arguments.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.CompetitionMatchesCalendarPresenter
import com.talnemex.v3.view.CompetitionMatchesCalendarView

/**
 * The matches calendar of the competition under "id".
 */
class CompetitionMatchesCalendarFragment : PageMvpFragment<CompetitionMatchesCalendarPresenter, CompetitionMatchesCalendarView>() {
    override fun getLayoutRes() = R.layout.fragment_simple_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.competition_calendar))
    }

    /**
     * Each of these ids must be in the layout and the fragment attached to an activity, or the !!
     * throws.
     */
    override fun createMvpView(view: View) = CompetitionMatchesCalendarView(
        list = view.findViewById(R.id.grid)!!,
        loadingIndicator = view.findViewById(R.id.loadingIndicator)!!,
        offlineLabel = view.findViewById(R.id.offlineLabel)!!,
        router = RouterImpl(activity!!)
    )

    /**
     * Unlike the details pages, a missing id here throws rather than becoming empty.
     */
    override fun createMvpPresenter() = CompetitionMatchesCalendarPresenter(arguments!!.getString(RouterImpl.ID)!!)
}
