package com.talnemex.v3.view

import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import com.talnemex.utils.PagerBinder
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.items.SeriesDetailsItem

/**
 * The series details: the description, which can be expanded, and the season pages.
 */
class SeriesDetailsView(viewContext: ViewContext) : VodDetailsView<SeriesDetails.Presenter, SeriesDetailsItem>(viewContext), SeriesDetails.View {
    val pages = ObservableField<PagerBinder>()
    val isDetailsExpanded = ObservableBoolean()

    fun expandDetails() = isDetailsExpanded.set(true)

    fun collapseDetails() = isDetailsExpanded.set(false)
}
