/*
 * Adds season pages and an expand flag for the description to the shared VOD details binding.
 * showSeasons rebuilds the whole pager from the seasons it is given, and playEpisode opens the
 * player for one episode by its id.
 */
package com.talnemex.v3.view

import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import com.talnemex.app.TvApplication
import com.talnemex.smartphone.R
import com.talnemex.utils.PagerBinder
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.dto.EpisodeDto
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.SeasonItem
import com.talnemex.v3.items.SeriesDetailsItem
import com.talnemex.v3.navigation.RouterImpl

/**
 * The series details: the description, which can be expanded, and a page of episodes per season;
 * a tap on an episode plays it.
 */
class SeriesDetailsView(viewContext: ViewContext) : VodDetailsView<SeriesDetails.Presenter, SeriesDetailsItem>(viewContext), SeriesDetails.View {
    val pages = ObservableField<PagerBinder>()
    val isDetailsExpanded = ObservableBoolean()

    override fun showSeasons(seasons: List<SeasonItem>) {
        val builder = PagerBinder.builder()
        // Each page is titled with the season_number string formatted with its number, e.g. 2; an
        // empty list builds a pager with no pages.
        seasons.forEach { builder.page(it, TvApplication.getInstance().getString(R.string.season_number, it.number), R.layout.item_season_episodes_list) }
        pages.set(builder.build())
    }

    fun playEpisode(episode: EpisodeDto) {
        // Nothing opens when no activity is reachable.
        activity?.let { RouterImpl(it).showPlayer(ContentIdentity(episode.id, ContentIdentity.Type.EPISODE)) }
    }

    fun expandDetails() = isDetailsExpanded.set(true)

    fun collapseDetails() = isDetailsExpanded.set(false)
}
