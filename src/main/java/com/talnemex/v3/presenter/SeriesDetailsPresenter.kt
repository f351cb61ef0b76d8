/*
 * Once the full series item has loaded, this presenter starts two jobs. It observes the products
 * for the series and passes each list to the view's products list. It also loads the short
 * episodes of every season, one season after another, and turns each season into a SeasonItem. The
 * finished season list is kept in a field, so a view attached later gets it again in
 * onViewAttached.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.Api
import com.talnemex.data.SerialData
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.interactors.products.ObserveProductsByContentInteractor
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.SeasonItem
import com.talnemex.v3.items.SeriesDetailsItem
import rx.Observable

/**
 * The details of one series, its seasons with their episodes and the products that give access to it.
 */
class SeriesDetailsPresenter(id: String) : VodDetailsPresenter<SeriesDetailsItem, SeriesDetails.View>(SeriesDetailsItem(SerialData(id))), SeriesDetails.Presenter {
    private val observeProducts = ObserveProductsByContentInteractor()
    /**
     * Null until every season has loaded. Only the success callback assigns it, so after a failed
     * load nothing is re-shown on attach.
     */
    private var seasons: List<SeasonItem>? = null

    init {
        itemWrapper.onFullItemLoaded { series ->
            val content = PlayableContent(series.id, PlayableContent.Type.SERIES, null, null, series.name, null)
            observeProducts(PlayableContentInfo(content, listOf(series.id))) { view?.productsListView?.showProducts(it) }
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
