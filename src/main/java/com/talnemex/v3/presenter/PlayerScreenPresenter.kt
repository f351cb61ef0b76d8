package com.talnemex.v3.presenter

import com.talnemex.api.Api
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.contracts.PlayerScreen.ScreenStatus
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.Image
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.items.WatchAvailabilityStatus
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Plays the content it is asked for in the player screen: it loads what the content is, asks the
 * backend whether the user may watch it, and starts the player once it may.
 */
class PlayerScreenPresenter : MvpPresenter<PlayerScreen.View>(), PlayerScreen.Presenter {
    private val api = Api()
    private val favorites = FavoritesPresenter(ChannelsFavoritesManager)
    private val paymentFlow = bindChild(PaymentFlowPresenter()) { it.paymentFlowView }
    private var state = PlayerScreen.State()

    private fun render(newState: PlayerScreen.State) {
        state = newState
        view?.renderState(newState)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.renderState(state)
    }

    /**
     * @param type a ContentIdentity type's name, or EVENT
     */
    fun show(id: String, type: String) {
        val playableType = PlayableContent.Type.values().firstOrNull { it.name == type } ?: return
        view?.playerView?.stop()
        favorites.onContentChanged(id.takeIf { playableType == PlayableContent.Type.CHANNEL }, ContentType.CHANNELS)
        render(PlayerScreen.State(ScreenStatus.NORMAL, watchAvailability = WatchAvailabilityState.loading()))
        val details: Observable<Pair<PlayerScreen.Content?, PlayableContent>> = when (playableType) {
            PlayableContent.Type.CHANNEL -> api.getChannel(id).map { ChannelDetailsItem.fromDto(it) }.map {
                PlayerScreen.Content.Channel(PlayerScreen.ChannelInfo(it, emptyList())) to
                        PlayableContent(id, playableType, null, it.preview as? Image, it.name, null)
            }
            PlayableContent.Type.MOVIE -> api.getMovie(id).map { MovieDetailsItem.fromDto(it) }.map {
                null to PlayableContent(id, playableType, null, it.preview as? Image, it.name, it.firstGenre)
            }
            PlayableContent.Type.EVENT -> api.getEvent(id).map { it.data }.map {
                val info = ProgramEventInfoItem(it.id, it.name, it.channelId, it.channelName, it.startDate, it.endDate,
                    Image.preview(it.images), true, EventType.CATCHUP)
                PlayerScreen.Content.Event(PlayerScreen.EventInfo(info)) to
                        PlayableContent(id, playableType, null, info.preview, info.name, info.channelName)
            }
            else -> Observable.just(null to PlayableContent(id, playableType, null, null, null, null))
        }
        details.flatMap { (content, playable) ->
            api.checkAccess(playable.type.apiType, id).map { Triple(content, playable, availability(it.data.isAllowed, it.data.reason)) }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toTask(key = this, onSuccess = { (content, playable, availability) ->
                render(state.copy(content = content, playableContent = playable, watchAvailability = availability,
                    canAddToHomeScreen = false))
                if (availability.status == WatchAvailabilityStatus.READY_TO_WATCH) play()
            })
            .let { runWhilePresenterAlive(it) }
    }

    private fun availability(allowed: Boolean, reason: String?) = WatchAvailabilityState(when {
        allowed -> WatchAvailabilityStatus.READY_TO_WATCH
        reason == "auth_required" -> WatchAvailabilityStatus.AUTH_REQUIRED
        reason == "subscription_required" -> WatchAvailabilityStatus.SUBSCRIPTION_REQUIRED
        else -> WatchAvailabilityStatus.RESTRICTED_FOR_PLATFORM
    })

    private fun play() {
        val playable = state.playableContent ?: return
        view?.playerView?.play(playable)
        render(state.copy(isPlayerIdle = false, watchAvailability = WatchAvailabilityState(WatchAvailabilityStatus.READY_TO_WATCH)))
    }

    override fun onAdultCheckAccepted() = play()

    override fun onAdultCheckDeclined() = onPlayerDismissed()

    override fun onEulaAccepted() = play()

    override fun playWithPinCheckIfNeeded() = play()

    override fun startPaymentFlow(product: ProductItem) = paymentFlow.startPaymentFlow(ProductPaymentParams(product, null))

    override fun showProductDetails(product: ProductItem) {
        view?.router?.showProductDetails(product.id, null)
    }

    override fun toggleReminder(event: ProgramEventInfoItem) {
        view?.router?.showEventDetails(event.id)
    }

    override fun addToFavorites() = favorites.addToFavorites()

    override fun removeFromFavorites() = favorites.removeFromFavorites()

    override fun addShortcutToHomeScreen() = Unit

    override fun onPlayerDismissed() {
        view?.playerView?.stop()
        render(PlayerScreen.State())
    }

    override fun onMaximized() = render(state.copy(screenStatus = ScreenStatus.NORMAL))

    override fun onMinimized() = render(state.copy(screenStatus = ScreenStatus.MINIMIZED))
}
