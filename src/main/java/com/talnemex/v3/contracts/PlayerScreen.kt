/*
 * Player screen contract: the view exposes its router and nested player, payment, search and
 * related-content views and renders one State, while the presenter takes the user's actions. State
 * starts hidden, idle and empty, and Content tells which kind of item the details show, each kind
 * carrying its own info class.
 */
package com.talnemex.v3.contracts

import com.talnemex.baselib.parcelables.IImage
import com.talnemex.v3.items.BaseVodInfo
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ProgramInfoItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.view.PaymentFlowView
import com.talnemex.v3.view.PlayerView
import com.talnemex.v3.view.RelatedContentView
import com.talnemex.v3.view.SearchWidgetView

/**
 * The in-app player screen: the minimisable player container over the pages, with the details of
 * what plays under it.
 */
object PlayerScreen {
    interface View {
        val router: Router
        val playerView: PlayerView
        val paymentFlowView: PaymentFlowView
        val searchWidgetView: SearchWidgetView
        val relatedContentView: RelatedContentView
        /**
         * Each call passes the whole State; every field has a default, so State() describes a
         * hidden, idle screen with nothing loaded.
         */
        fun renderState(state: State)
    }

    interface Presenter {
        fun onAdultCheckAccepted()
        fun onAdultCheckDeclined()
        fun onEulaAccepted()
        fun playWithPinCheckIfNeeded()
        fun startPaymentFlow(product: ProductItem)
        fun showProductDetails(product: ProductItem)
        fun toggleReminder(event: ProgramEventInfoItem)
        fun addToFavorites()
        fun removeFromFavorites()
        fun addShortcutToHomeScreen()
        fun onPlayerDismissed()
        fun onMaximized()
        fun onMinimized()
    }

    /**
     * MINIMIZED is the minimised container, NORMAL the full one, HIDDEN shows none; HIDDEN is the
     * State default.
     */
    enum class ScreenStatus { HIDDEN, MINIMIZED, NORMAL }

    /**
     * watchAvailability, content, playableContent and vodInfo stay null and products empty until
     * set.
     */
    data class State(
        val screenStatus: ScreenStatus = ScreenStatus.HIDDEN,
        val isPlayerIdle: Boolean = true,
        val watchAvailability: WatchAvailabilityState? = null,
        val content: Content? = null,
        val canAddToHomeScreen: Boolean = false,
        val playableContent: PlayableContent? = null,
        val vodInfo: BaseVodInfo? = null,
        val products: List<ProductItem> = emptyList()
    )

    /**
     * Sealed, so a when over Content can cover its four kinds without an else branch.
     */
    sealed class Content {
        class Channel(val item: ChannelInfo) : Content()
        class Event(val item: EventInfo) : Content()
        class Match(val item: MatchInfo) : Content()
        class News(val item: NewsInfo) : Content()
    }

    /**
     * A channel with its guide split into days.
     */
    class ChannelInfo(val info: ChannelDetailsItem, val eventsByDay: List<DayEvents>)

    /**
     * One guide day with the events listed for it.
     */
    class DayEvents(val day: GuideDay, val events: List<ProgramEventInfoItem>)

    /**
     * A guide day only says whether it is today.
     */
    class GuideDay(val today: Boolean)

    /**
     * @param futureEvents the programme's coming airings
     * @param availableCatchups its past airings kept for catch-up
     */
    class EventInfo(
        val info: ProgramEventItem,
        val program: ProgramInfoItem,
        val futureEvents: List<ProgramEventItem>,
        val availableCatchups: List<ProgramEventItem>
    )

    /**
     * @param info the match as an airing, with its title and banner
     * @param event the airing that shows it
     */
    class MatchInfo(
        val id: String,
        val info: ProgramEventInfoItem,
        val event: ProgramEventInfoItem?,
        val description: String?,
        val highlights: List<MatchHighlightItem>
    )

    /**
     * A news item with an optional header image.
     */
    class NewsInfo(val item: NewsItem, val header: IImage?)

}
