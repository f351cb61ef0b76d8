/*
 * Series details contract: the common VOD details view plus a seasons list.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.SeasonItem
import com.talnemex.v3.items.SeriesDetailsItem

object SeriesDetails {
    interface View : VodDetails.View<SeriesDetailsItem> {
        fun showSeasons(seasons: List<SeasonItem>)
    }

    interface Presenter
}
