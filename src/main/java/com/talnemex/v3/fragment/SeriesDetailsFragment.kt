/*
 * Series details page: the presenter gets the "id" argument, and the bindable view is made from
 * the view context passed in.
 */
package com.talnemex.v3.fragment

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.presenter.SeriesDetailsPresenter
import com.talnemex.v3.view.SeriesDetailsView
import com.talnemex.v3.view.ViewContext

/**
 * The series details page, for the series of the "id" argument.
 */
class SeriesDetailsFragment : PageMvpBindingFragment<SeriesDetailsPresenter, SeriesDetails.View>() {
    override fun getLayoutRes() = R.layout.fragment_series_details

    /**
     * A missing bundle or id gives an empty id rather than a crash.
     */
    override fun createMvpPresenter() = SeriesDetailsPresenter(arguments?.getString("id").orEmpty())

    override fun createBindableView(viewContext: ViewContext): SeriesDetails.View = SeriesDetailsView(viewContext)
}
