package com.talnemex.v3.presenter

import com.talnemex.data.SerialData
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.items.SeriesDetailsItem

/**
 * The details of one series.
 */
class SeriesDetailsPresenter(id: String) : VodDetailsPresenter<SeriesDetailsItem, SeriesDetails.View>(SeriesDetailsItem(SerialData(id))), SeriesDetails.Presenter
