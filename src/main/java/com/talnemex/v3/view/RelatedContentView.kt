package com.talnemex.v3.view

import android.databinding.Observable
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.utils.RecycleAdapterImpl
import com.talnemex.utils.inflate
import com.talnemex.utils.setVisible
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.items.ShortMovieItem

/**
 * The content related to what plays, shown over the player; a chosen item plays next. A channel's
 * are its coming programmes of today, an event's its programme's coming airings and catch-ups. No
 * data the player loads names a movie's related movies or an episode's series, so neither shows
 * any. The row hides while an ad plays.
 */
class RelatedContentView(
    private val container: View,
    private val controller: PlayerView.Controller,
    private val onItemClick: (ShortMovieItem) -> Unit,
    private val onEventClick: (ProgramEventItem) -> Unit,
    private val onEpisodeClick: (ShortEpisodeItem) -> Unit
) {
    private val list: RecyclerView = container.findViewById(R.id.relatedContent)!!
    private var items: List<ProgramEventItem> = emptyList()

    init {
        controller.advertisementController.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) = updateVisibility()
        })
    }

    fun renderContent(content: PlayerScreen.Content?) {
        val related = when (content) {
            is PlayerScreen.Content.Channel -> content.item.eventsByDay.firstOrNull { it.day.today }?.events.orEmpty()
                .filter { it.type == EventType.FUTURE || it.type == EventType.FUTURE_WITH_REMINDER }.map { ProgramEventItem(it) }
            is PlayerScreen.Content.Event -> content.item.futureEvents + content.item.availableCatchups
            else -> emptyList()
        }
        if (related == items) return
        items = related
        list.adapter = RecycleAdapterImpl(related, { parent -> parent.inflate(R.layout.item_player_related) }, { view, item ->
            (view as TextView).text = DateUtils.formatDateTime(view.context, item.startAt.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME) + " " + item.name
            view.setOnClickListener { onEventClick(item) }
        })
        updateVisibility()
    }

    private fun updateVisibility() = list.setVisible(items.isNotEmpty() && controller.advertisementController.isIdle)
}
