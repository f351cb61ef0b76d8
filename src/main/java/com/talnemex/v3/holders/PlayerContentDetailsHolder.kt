/*
 * Fills the area under the player from one PlayerScreen.State. When vodInfo is present it shows
 * the VOD header. For an event or a match it shows their detail holders. Otherwise it shows a
 * plain title and subtitle. The three sub-holders are built once from the container's views, and
 * every renderContent call sets each one's visibility and re-renders it.
 */
package com.talnemex.v3.holders

import android.view.View
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.utils.setTextOrHide
import com.talnemex.utils.setVisible
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.items.TrailerItem
import com.talnemex.v3.navigation.Router

/**
 * The details under the player: the header of a movie, the details of an event or a match, or else
 * the name and the second line of what plays.
 */
class PlayerContentDetailsHolder(
    container: View,
    private val router: Router,
    private val onAddToFavorites: () -> Unit,
    private val onRemoveFromFavorites: () -> Unit,
    private val onShowProductDetails: (ProductItem) -> Unit,
    private val onStartPaymentFlow: (ProductItem) -> Unit,
    private val onShortEpisodeClick: (ShortEpisodeItem) -> Unit,
    private val onEventClick: (ProgramEventItem) -> Unit,
    private val onToggleReminder: (ProgramEventInfoItem) -> Unit,
    private val onTrailerClick: (TrailerItem) -> Unit
) {
    private val title: TextView = container.findViewById(R.id.playerDetailsTitle)!!
    private val subtitle: TextView = container.findViewById(R.id.playerDetailsSubtitle)!!
    private val vodHeaderView: View = container.findViewById(R.id.vodHeader)!!
    /**
     * Built once around the header view, and updated only when a state carries vodInfo.
     */
    private val vodHeader = VodDetailsHeaderHolder(vodHeaderView)
    private val eventDetailsView: View = container.findViewById(R.id.eventDetails)!!
    private val eventDetails = PlayerEventDetailsHolder(eventDetailsView, onShowProductDetails, onStartPaymentFlow, onEventClick, onToggleReminder)
    private val matchDetailsView: View = container.findViewById(R.id.matchDetails)!!
    private val matchDetails = PlayerMatchDetailsHolder(router, matchDetailsView, onShowProductDetails, onStartPaymentFlow, onToggleReminder)

    fun renderContent(state: PlayerScreen.State) {
        val content = state.content
        // Channel gives its name and description, event its name and channel name, match its title
        // and no second line; anything else falls back to the playable content's title and
        // subtitle, both null when there is no playable content.
        val (name, second) = when (content) {
            is PlayerScreen.Content.Channel -> content.item.info.name to content.item.info.description?.toString()
            is PlayerScreen.Content.Event -> content.item.info.name to content.item.info.channelName
            is PlayerScreen.Content.Match -> content.item.info.title to null
            else -> state.playableContent?.title to state.playableContent?.subtitle
        }
        // When a VOD header, event details or match details own the area, both plain lines are
        // passed as null so they don't repeat that header's text.
        val ownHeader = state.vodInfo != null || content is PlayerScreen.Content.Event || content is PlayerScreen.Content.Match
        title.setTextOrHide(name.takeIf { !ownHeader })
        subtitle.setTextOrHide(second.takeIf { !ownHeader })
        vodHeaderView.setVisible(state.vodInfo != null)
        // With no vodInfo the header keeps its last data but stays hidden by the line above.
        state.vodInfo?.let { vodHeader.update(it) }
        eventDetailsView.setVisible(content is PlayerScreen.Content.Event)
        // Called on every render, with null when the content isn't an event, so the holder always
        // gets the current state; the match holder below follows the same rule.
        eventDetails.renderContent(content as? PlayerScreen.Content.Event, state.products)
        matchDetailsView.setVisible(content is PlayerScreen.Content.Match)
        matchDetails.renderContent(content as? PlayerScreen.Content.Match, state.products)
    }
}
