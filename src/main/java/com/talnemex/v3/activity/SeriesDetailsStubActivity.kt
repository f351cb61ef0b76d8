/*
 * Series details screen on the binding base: the stub layout, a SeriesDetailsPresenter for the id
 * extra and a SeriesDetailsView built on this activity.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.presenter.SeriesDetailsPresenter
import com.talnemex.v3.view.SeriesDetailsView
import com.talnemex.v3.view.ViewContext

/**
 * The details of the series given by the "id" extra.
 */
class SeriesDetailsStubActivity : MvpBindingActivity<SeriesDetailsPresenter, SeriesDetails.View>() {
    override val layoutRes: Int
        get() = R.layout.activity_serial_details_stub

    /**
     * A missing id extra becomes an empty string rather than null.
     */
    override fun createMvpPresenter() = SeriesDetailsPresenter(argumentsSafe.getString("id", ""))

    override fun createBindableView(viewContext: ViewContext): SeriesDetails.View = SeriesDetailsView(viewContext)
}
