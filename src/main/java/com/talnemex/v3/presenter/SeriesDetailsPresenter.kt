package com.talnemex.v3.presenter

import com.talnemex.api.Api
import com.talnemex.data.SerialData
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.items.SeasonItem
import com.talnemex.v3.items.SeriesDetailsItem
import rx.Observable

/**
 * The details of one series and its seasons with their episodes.
 */
class SeriesDetailsPresenter(id: String) : VodDetailsPresenter<SeriesDetailsItem, SeriesDetails.View>(SeriesDetailsItem(SerialData(id))), SeriesDetails.Presenter {
    private var seasons: List<SeasonItem>? = null

    init {
        itemWrapper.onFullItemLoaded { series ->
            Observable.from(series.data.seasons)
                .concatMap { season -> Api().getAllShortEpisodesByIds(season.episodeIds).map { SeasonItem(season.number, it) }.toObservable() }
                .toList()
                .toTask(onSuccess = { loaded ->
                    seasons = loaded
                    view?.showSeasons(loaded)
                })
                .let { runWhilePresenterAlive(it) }
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        seasons?.let { view?.showSeasons(it) }
    }
}
