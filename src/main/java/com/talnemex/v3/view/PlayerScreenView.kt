/*
 * Connects the player screen presenter to a minimizable player container, a details panel, the
 * player toolbar and an accessibility overlay inside the hosting activity. Every view is looked up
 * once at construction, so the activity layout must already be inflated, and each `!!` throws if
 * an id is missing. `renderState` moves the container between hidden, minimized and maximized,
 * then pushes the content to every holder and fills the preview and toolbar. Each container state
 * change is reported back to the presenter and runs `updateConfiguration`. That method treats the
 * screen as fullscreen when the device is in landscape and the player is fully visible, and sets
 * the status bar, drawer, touch and window background to match.
 */
package com.talnemex.v3.view

import android.content.Intent
import android.content.res.Configuration
import android.databinding.Observable
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.KeyEvent
import android.widget.FrameLayout
import com.talnemex.activity.PageContainerActivity
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.utils.visible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.ModelUtils
import com.talnemex.utils.StatusBarUtil
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.holders.PlayerAccessibilityOverlayHolder
import com.talnemex.v3.holders.PlayerContentDetailsHolder
import com.talnemex.v3.holders.PlayerToolbarFavoritesHolder
import com.talnemex.v3.holders.PlayerToolbarShareHolder
import com.talnemex.v3.items.EventType
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.MinimizableLayout
import com.talnemex.widgets.StatusBarStub

class PlayerScreenView(
        private val activity: PageContainerActivity,
        override val router: Router
) : MvpView<PlayerScreen.Presenter>(), PlayerScreen.View {
    private val playerContainer: MinimizableLayout = activity.findViewById(R.id.playerContainer)!!
    private val detailsContainer: FrameLayout = activity.findViewById(R.id.detailsContainer)!!
    private val statusBarStub: StatusBarStub = activity.findViewById(R.id.playerStatusBarStub)!!
    /**
     * Property initializers run top to bottom, so `playerView` must be built before
     * `relatedContentView` and the toolbar holders, which all read `playerView.controller`.
     */
    override val playerView: PlayerView = PlayerView(activity, playerContainer, router)
    override val paymentFlowView: PaymentFlowView = PaymentFlowView(activity, router)
    override val searchWidgetView: SearchWidgetView = SearchWidgetView(
        searchLayout = activity.findViewById(R.id.searchLayout)!!,
        searchView = activity.findViewById(R.id.searchView)!!,
        searchResult = activity.findViewById(R.id.searchResult)!!,
        router = router
    )
    override val relatedContentView: RelatedContentView = RelatedContentView(
        container = playerContainer.findViewById(R.id.playerRoot)!!,
        controller = playerView.controller,
        onItemClick = { router.showPlayer(it.identity) },
        onEventClick = { router.showEventPlayerOrDetails(it) },
        onEpisodeClick = { router.showPlayer(it.identity) }
    )

    /**
     * Each callback uses `presenter?.`, so taps that arrive while no presenter is attached are
     * silently dropped.
     */
    private val accessibilityOverlay = PlayerAccessibilityOverlayHolder(
            playerRoot = playerContainer.findViewById(R.id.playerRoot)!!,
            router = router,
            onAdultCheckAccepted = { presenter?.onAdultCheckAccepted() },
            onAdultCheckDeclined = { presenter?.onAdultCheckDeclined() },
            onEulaAccepted = { presenter?.onEulaAccepted() },
            onPlayWithPinCheck = { presenter?.playWithPinCheckIfNeeded() },
            onStartPaymentFlow = { presenter?.startPaymentFlow(it) },
            onShowProductDetails = { presenter?.showProductDetails(it) },
            onToggleReminder = { presenter?.toggleReminder(it) }
    )

    private val contentDetailsHolder = PlayerContentDetailsHolder(
            container = detailsContainer,
            router = router,
            onAddToFavorites = { presenter?.addToFavorites() },
            onRemoveFromFavorites = { presenter?.removeFromFavorites() },
            onShowProductDetails = { presenter?.showProductDetails(it) },
            onStartPaymentFlow = { presenter?.startPaymentFlow(it) },
            onShortEpisodeClick = { router.showPlayer(it.identity) },
            onEventClick = { router.showEventPlayerOrDetails(it) },
            onToggleReminder = { presenter?.toggleReminder(it) },
            onTrailerClick = { router.showTrailerPlayer(it) }
    )

    private val toolbarFavoritesHolder = PlayerToolbarFavoritesHolder(
            toolbarHolder = playerView.controller.toolbarHolder,
            onAddToFavorites = { presenter?.addToFavorites() },
            onRemoveFromFavorites = { presenter?.removeFromFavorites() }
    )

    private val shareHolder = playerView.controller.toolbarHolder.run { PlayerToolbarShareHolder(this, router) }

    /**
     * The click listener is registered once, here; `apply` keeps the button itself so
     * `renderState` can toggle its visibility.
     */
    private val addToHomeScreen = playerView.controller.toolbarHolder.addToHomeScreen.apply {
        addOnClickListener { presenter?.addShortcutToHomeScreen() }
    }

    private val preview: BaseImageView = playerContainer.findViewById(R.id.preview)!!

    private val toolbar: Toolbar = playerContainer.findViewById(R.id.playerToolbar)!!

    /**
     * `resolveAttribute` is called with `resolveRefs` true, so `resourceId` names the resource
     * behind the theme's window background, which is restored when fullscreen ends.
     */
    private var defaultBackgroundRes: Int = run {
        val value = TypedValue()
        activity.theme.resolveAttribute(android.R.attr.windowBackground, value, true)
        value.resourceId
    }

    /**
     * Caches the last background applied so `setWindowBackground` skips redundant window calls. It
     * starts at the default, so the first restore to the default does nothing.
     */
    private var lastBackgroundRes = defaultBackgroundRes

    /**
     * Both conditions are needed. `hidePlayerContainerInternal` maximizes a container it has just
     * hidden, and that must not count as covering the page.
     */
    private fun isPlayerContainerFullyVisible() = playerContainer.visible && playerContainer.isMaximized

    init {
        playerContainer.setOnStateChangedListener(object : MinimizableLayout.OnStateChangedListener {
            override fun onStateChanged(state: Int) {
                // The content page underneath stays visible unless the player fully covers it.
                activity.setContentPageVisible(!isPlayerContainerFullyVisible())
                // A closed container is hidden and reset before the presenter learns it was
                // dismissed.
                if (playerContainer.isClosed) {
                    hidePlayerContainerInternal()
                    presenter?.onPlayerDismissed()
                    AnalyticsManager.closePlayerInMinimizableLayout()
                } else {
                    if (playerContainer.isMaximized) {
                        presenter?.onMaximized()
                    } else if (playerContainer.isMinimized) {
                        presenter?.onMinimized()
                    }
                    // This is applied again after the presenter callbacks, so page visibility and
                    // configuration reflect the container as it stands after those calls.
                    activity.setContentPageVisible(!isPlayerContainerFullyVisible())
                    updateConfiguration(activity.resources.configuration)
                }
                accessibilityOverlay.setMaximized(playerContainer.isMaximized)
            }
        })
        // While the advertisement controller is not idle, resize animations of the container are
        // forced off.
        playerView.controller.advertisementController.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val isIdle = playerView.controller.advertisementController.isIdle
                playerContainer.setForceDisableResizeAnimations(!isIdle)
            }
        })
        // Applies the starting configuration once, so status bar, drawer and background match the
        // container from the start.
        updateConfiguration(activity.resources.configuration)
    }

    fun handleDrawerSlide(slideOffset: Float, left: Int, width: Int) {
        val isLandscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val isFullyMaximized = isPlayerContainerFullyVisible()
        // The player slides with the drawer except in landscape fullscreen, where
        // `updateConfiguration` has locked the drawer.
        if (!isLandscape || !isFullyMaximized) {
            playerContainer.slideHorizontally(slideOffset, left, width)
        }
    }

    override fun renderState(state: PlayerScreen.State) {
        when {
            // Hiding ends any fullscreen, so the configuration is reapplied right after.
            state.screenStatus == PlayerScreen.ScreenStatus.HIDDEN -> {
                hidePlayerContainerInternal()
                updateConfiguration(activity.resources.configuration)
            }
            state.screenStatus == PlayerScreen.ScreenStatus.MINIMIZED -> {
                // Only a maximized container is minimized; one already minimized or closed is left
                // as it is.
                if (playerContainer.isMaximized) {
                    playerContainer.minimize()
                }
            }
            // For any other status: a container that is not minimized is reopened only if it was
            // closed. A minimized container falls to the `else` branch and is maximized, e.g.
            // status NORMAL while the user has the player minimized.
            !playerContainer.isMinimized -> {
                if (playerContainer.isClosed) {
                    playerContainer.maximize()
                }
            }
            else -> {
                playerContainer.maximize()
            }
        }

        if (state.screenStatus != PlayerScreen.ScreenStatus.HIDDEN) {
            // The visibility change and configuration update run only on the hidden-to-shown
            // transition, not on every render.
            if (!playerContainer.visible) {
                playerContainer.visible = true
                updateConfiguration(activity.resources.configuration)
            }
            activity.setContentPageVisible(!isPlayerContainerFullyVisible())
        }

        // Holders receive the content on every render, whatever the screen status.
        contentDetailsHolder.renderContent(state)
        relatedContentView.renderContent(state.content)
        accessibilityOverlay.setPlayerIsIdle(state.isPlayerIdle)
        accessibilityOverlay.setAvailabilityState(state.watchAvailability)
        accessibilityOverlay.setContent(state.content)
        addToHomeScreen.setVisible(state.canAddToHomeScreen)
        shareHolder.setContent(state.content)
        toolbarFavoritesHolder.renderContent(state.content)
        // Force lock is released whenever the status is anything other than NORMAL.
        if (state.screenStatus != PlayerScreen.ScreenStatus.NORMAL) {
            playerView.disableForceLock()
        }
        // The minimize gesture is allowed only for non-event content, in NORMAL status, with a
        // non-idle player.
        playerView.controller.controls.setMinimizable(state.content !is PlayerScreen.Content.Event && state.screenStatus == PlayerScreen.ScreenStatus.NORMAL && !state.isPlayerIdle)

        // Branch order matters. The four content types are checked first, and `playableContent` is
        // used only when the content is none of them.
        when {
            state.content is PlayerScreen.Content.Channel -> {
                val channel = state.content
                preview.setImageEntity(channel.item.info.preview)
                // The toolbar shows the channel's current event for today. If today has no entry,
                // or that entry has no CURRENT event, it falls back to the channel name with no
                // subtitle.
                val event = channel.item.eventsByDay
                        .firstOrNull { it.day.today }
                        ?.events
                        ?.firstOrNull { it.type == EventType.CURRENT }
                if (event != null) {
                    toolbar.title = event.name
                    toolbar.subtitle = event.channelName
                } else {
                    toolbar.title = channel.item.info.name
                    toolbar.subtitle = null
                }
            }
            state.content is PlayerScreen.Content.Event -> {
                val evt = state.content
                preview.setImageEntity(evt.item.info.preview)
                toolbar.title = evt.item.info.name
                toolbar.subtitle = evt.item.info.channelName
            }
            state.content is PlayerScreen.Content.Match -> {
                val match = state.content
                // The match banner is preferred, then the event preview; both may be absent,
                // leaving a null image.
                val image = match.item.info.banner ?: match.item.event?.preview
                preview.setImageEntity(image)
                toolbar.title = match.item.info.title
                toolbar.subtitle = null
            }
            state.content is PlayerScreen.Content.News -> {
                val news = state.content
                preview.setImageEntity(news.item.header)
                toolbar.title = null
                toolbar.subtitle = null
            }
            state.playableContent != null -> {
                val evt = state.playableContent
                preview.setImageEntity(evt.preview)
                toolbar.title = evt.title
                toolbar.subtitle = evt.subtitle
            }
            else -> {
                preview.setImageEntity(null)
                toolbar.title = null
                toolbar.subtitle = null
            }
        }
    }

    fun updateConfiguration(newConfig: Configuration) {
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Fullscreen needs both landscape and full visibility. For example, landscape with a
        // minimized player is not fullscreen, yet the details container is still hidden because
        // that depends on orientation alone.
        val isFullscreen = isLandscape && isPlayerContainerFullyVisible()
        StatusBarUtil.setStatusBarTranslucent(activity, !isFullscreen)
        ModelUtils.forceHideDependentView(statusBarStub, isFullscreen)
        ModelUtils.forceHideDependentView(detailsContainer, isLandscape)
        playerView.updateConfiguration(playerContainer.isMaximized, isFullscreen)
        playerContainer.setTouchEnabled(!isFullscreen)
        ModelUtils.setFullscreenAndAspect(playerContainer, isFullscreen)
        if (isFullscreen) {
            activity.lockDrawer()
        } else {
            activity.unlockDrawer()
        }
        // Fullscreen uses the player background colour; otherwise the theme's own background is
        // restored.
        setWindowBackground(if (isFullscreen) R.color.player_background else defaultBackgroundRes)

        accessibilityOverlay.setFullscreen(isFullscreen)
    }

    private fun setWindowBackground(windowBackgroundRes: Int) {
        // Comparing first avoids resetting the window drawable on every configuration pass.
        if (lastBackgroundRes != windowBackgroundRes) {
            lastBackgroundRes = windowBackgroundRes
            activity.window.setBackgroundDrawableResource(windowBackgroundRes)
        }
    }

    /**
     * Key handling is delegated entirely to the player view, and its result is returned as is.
     */
    fun handleKeyDown(keyCode: Int, event: KeyEvent) = playerView.handleKeyDown(keyCode, event)

    private fun hidePlayerContainerInternal() {
        playerContainer.visible = false
        // The container is maximized while hidden, so the next show opens full size, and the
        // content page is then made visible again.
        playerContainer.maximize()
        activity.setContentPageVisible(!isPlayerContainerFullyVisible())
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // The player view is asked first. The search widget sees the result only if the player
        // view did not handle the request code.
        return playerView.handleActivityResult(requestCode) || searchWidgetView.handleActivityResult(requestCode, resultCode, data)
    }
}
