package com.talnemex.v3.contract

import com.talnemex.v3.items.SeriesDetailsItem

object SeriesDetails {
    interface View : VodDetails.View<SeriesDetailsItem>

    interface Presenter
}
