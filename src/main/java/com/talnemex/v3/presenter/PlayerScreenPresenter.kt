/*
 * Drives the player screen through one State value, which render stores and pushes to the view and
 * which is re-sent whole on each attach. show loads the requested content by type and feeds it to
 * the changeable-content interactor that watch availability follows. It then plays or stops the
 * player on each change of availability. Favourites, the current event, products and reminders run
 * beside this as helpers. onPlayerDismissed cancels the loading chain and returns to an empty
 * state.
 */
package com.talnemex.v3.presenter

import android.content.Intent
import android.net.Uri
import android.support.v4.content.pm.ShortcutInfoCompat
import android.support.v4.content.pm.ShortcutManagerCompat
import com.talnemex.api.Api
import com.talnemex.data.epgapi.EventData
import com.talnemex.data.EpisodeData
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.contracts.PlayerScreen.ScreenStatus
import com.talnemex.utils.DateFormatHelper
import com.talnemex.utils.EventsLoadingHelper
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.EventReminders
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.accessability.ObserveChangeableContentInteractor
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityInteractor
import com.talnemex.v3.interactors.ObservePlayerEventInteractor
import com.talnemex.v3.interactors.products.ObserveProductsByContentInteractor
import com.talnemex.v3.items.BaseVodInfo
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.Image
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.items.WatchAvailabilityStatus
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Date

/**
 * Plays the content it is asked for in the player screen: it loads what the content is, follows
 * whether the user may watch it, and starts the player once it may.
 */
class PlayerScreenPresenter : MvpPresenter<PlayerScreen.View>(), PlayerScreen.Presenter {
    private val api = Api()
    private val favorites = FavoritesPresenter(ChannelsFavoritesManager)
    private val addReminder = AddReminderInteractor()
    private val deleteReminder = DeleteReminderInteractor()
    private val observeEvent = ObservePlayerEventInteractor()
    private val observeProducts = ObserveProductsByContentInteractor()
    private val paymentFlow = bindChild(PaymentFlowPresenter()) { it.paymentFlowView }
    private val content = ObserveChangeableContentInteractor()
    /**
     * Availability is derived from content, so each changeContent call changes what the
     * availability stream reports.
     */
    private val watchAvailability = ObserveWatchAvailabilityInteractor(content)
    /**
     * The last rendered state; every change goes through render, so a newly attached view gets the
     * same state.
     */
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
     * @param type a ContentIdentity type's name (a series plays from its first episode), or EVENT
     */
    fun show(id: String, type: String) {
        // An unknown type name ends the call before anything is reset, leaving the current content
        // as it is.
        val playableType = PlayableContent.Type.values().firstOrNull { it.name == type } ?: return
        // The player is stopped and the old content, event and product observations are dropped
        // before the new content loads, so nothing from the previous content reaches the new
        // state.
        view?.playerView?.stop()
        content.changeContent(null)
        // Favourites follow only channels; any other type passes null.
        favorites.onContentChanged(id.takeIf { playableType == PlayableContent.Type.CHANNEL }, ContentType.CHANNELS)
        dropInteraction(observeEvent)
        dropInteraction(observeProducts)
        render(PlayerScreen.State(ScreenStatus.NORMAL, watchAvailability = WatchAvailabilityState.loading()))
        // Set only for events, as a side effect of the details chain, and read when the first
        // result arrives.
        var event: EventData? = null
        val details: Observable<PlayerScreen.State> = when (playableType) {
            // A channel is zipped with today's programmes. today never fails, so a guide error
            // still shows the channel with an empty day.
            PlayableContent.Type.CHANNEL -> api.getChannel(id).doOnNext { content.changeContent(it.data) }.map { ChannelDetailsItem.fromDto(it) }.zipWith(today(id)) { it, events ->
                PlayerScreen.State(content = PlayerScreen.Content.Channel(PlayerScreen.ChannelInfo(it, listOf(PlayerScreen.DayEvents(PlayerScreen.GuideDay(true), events)))),
                    playableContent = PlayableContent(id, playableType, null, it.preview as? Image, it.name, null))
            }
            PlayableContent.Type.MOVIE -> api.getMovie(id).doOnNext { content.changeContent(it.data) }.map { MovieDetailsItem.fromDto(it) }.map {
                PlayerScreen.State(playableContent = PlayableContent(id, playableType, null, it.preview as? Image, it.name, it.firstGenre),
                    vodInfo = BaseVodInfo.fromDto(it.data))
            }
            // Only here is event set, so only events get the live event and product observations
            // started below.
            PlayableContent.Type.EVENT -> api.getEvent(id).map { it.data }.doOnNext { content.changeContent(it); event = it }.map {
                PlayerScreen.State(playableContent = PlayableContent(id, playableType, null, Image.preview(it.images), it.name, it.channelName))
            }
            // A series plays its first season's first episode, and that episode becomes the
            // playable content as an EPISODE.
            PlayableContent.Type.SERIES -> api.getSerial(id).map { it.data.seasons.first().episodeIds.first() }.doOnNext { content.changeContent(EpisodeData(it)) }.map {
                PlayerScreen.State(playableContent = PlayableContent(it, PlayableContent.Type.EPISODE, null, null, null, null))
            }
            else -> Observable.just(PlayerScreen.State(playableContent = PlayableContent(id, playableType, null, null, null, null)))
                .doOnNext { content.changeContent(EpisodeData(id)) }
        }
        // The content is shown once; later answers only change what the user may watch.
        var shown = false
        // Each new availability value for the loaded content emits the state again. switchMap
        // drops the availability stream of an older emission, and distinctUntilChanged keeps equal
        // values from replaying. The first emission renders everything; later ones change only
        // availability. Each emission plays on READY_TO_WATCH and stops the player otherwise. The
        // task is keyed to this presenter, the key that onPlayerDismissed cancels.
        details.switchMap { loaded -> watchAvailability.interact(NoParams()).distinctUntilChanged().map { loaded.copy(watchAvailability = it) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toTask(key = this, onSuccess = { loaded ->
                if (shown) render(state.copy(watchAvailability = loaded.watchAvailability)) else {
                    shown = true
                    // screenStatus is taken from the current state, so a minimize made while
                    // loading is kept. The home-screen shortcut is offered only for channels, and
                    // only where pinned shortcuts are supported.
                    render(loaded.copy(screenStatus = state.screenStatus, canAddToHomeScreen = loaded.content is PlayerScreen.Content.Channel &&
                            ShortcutManagerCompat.isRequestPinShortcutSupported(applicationContext)))
                    event?.let { event ->
                        observeEvent(event) { render(state.copy(content = PlayerScreen.Content.Event(it))) }
                        // Products are looked up for the event's playable content with the event's
                        // channel id.
                        observeProducts(PlayableContentInfo(loaded.playableContent!!, listOf(event.channelId))) { render(state.copy(products = it)) }
                    }
                }
                if (loaded.watchAvailability?.status == WatchAvailabilityStatus.READY_TO_WATCH) play() else view?.playerView?.stop()
            })
            .let { runWhilePresenterAlive(it) }
    }

    /**
     * A channel's programmes of today; none where they fail to load.
     */
    private fun today(channelId: String): Observable<List<ProgramEventInfoItem>> {
        // One timestamp fixes both today's bounds and the type given to each programme, so the two
        // agree.
        val now = System.currentTimeMillis()
        return api.getEvents(channelId, DateFormatHelper.formatDateString(EventsLoadingHelper.getDayStartTime(0, now)),
            DateFormatHelper.formatDateString(EventsLoadingHelper.getDayEndTime(0, now)), 0, EVENTS_LIMIT)
            .map { response -> response.data.map { EventReminders.toInfo(it).copyWithValidType(Date(now), false) } }
            .onErrorReturn { emptyList() }
    }

    private fun play() {
        // Nothing plays before the details have set playableContent.
        val playable = state.playableContent ?: return
        view?.playerView?.play(playable)
        // Availability is set to READY_TO_WATCH here as well, because play is also reached from
        // the adult check and EULA acceptances.
        render(state.copy(isPlayerIdle = false, watchAvailability = WatchAvailabilityState.create(WatchAvailabilityStatus.READY_TO_WATCH)))
    }

    override fun onAdultCheckAccepted() = play()

    override fun onAdultCheckDeclined() = onPlayerDismissed()

    override fun onEulaAccepted() = play()

    /** No PIN entry is written for the player: while a security PIN is set, nothing plays. */
    override fun playWithPinCheckIfNeeded() {
        PinVerificationManager.isPinCheckRequiredForSecurity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toTask(onSuccess = { required -> if (!required) play() })
            .let { runWhilePresenterAlive(it) }
    }

    override fun startPaymentFlow(product: ProductItem) = paymentFlow.startPaymentFlow(ProductPaymentParams(product, null))

    override fun showProductDetails(product: ProductItem) {
        view?.router?.showProductDetails(product.id, null)
    }

    /**
     * Only these two types toggle: a future programme without a reminder gets one, and one with a
     * reminder loses it. Any other type is ignored.
     */
    override fun toggleReminder(event: ProgramEventInfoItem) {
        when (event.type) {
            EventType.FUTURE -> addReminder.toTask(event).let { runWhilePresenterAlive(it) }
            EventType.FUTURE_WITH_REMINDER -> deleteReminder.toTask(event).let { runWhilePresenterAlive(it) }
            else -> Unit
        }
    }

    override fun addToFavorites() = favorites.addToFavorites()

    override fun removeFromFavorites() = favorites.removeFromFavorites()

    /**
     * The shortcut opens the channel's link, which plays it.
     */
    override fun addShortcutToHomeScreen() {
        // Does nothing unless the current content is a channel; the shortcut's id is the channel
        // id.
        val channel = (state.content as? PlayerScreen.Content.Channel)?.item?.info ?: return
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("talnemex://channels/${channel.id}?autoplay=true"))
        ShortcutManagerCompat.requestPinShortcut(applicationContext,
            ShortcutInfoCompat.Builder(applicationContext, channel.id).setShortLabel(channel.name).setIntent(link).build(), null)
    }

    override fun onPlayerDismissed() {
        // Cancels the show chain keyed to this presenter before resetting, so a late answer can't
        // render again or restart the player.
        cancelTask(this)
        view?.playerView?.stop()
        dropInteraction(observeEvent)
        dropInteraction(observeProducts)
        // Returns to a default State without playableContent, so play does nothing until show is
        // called again.
        render(PlayerScreen.State())
    }

    override fun onMaximized() = render(state.copy(screenStatus = ScreenStatus.NORMAL))

    override fun onMinimized() = render(state.copy(screenStatus = ScreenStatus.MINIMIZED))

    companion object {
        // The most programmes requested for one channel's day.
        private const val EVENTS_LIMIT = 500
    }
}
