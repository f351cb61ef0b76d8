/*
 * Bridges the player and the ad-state interactor. Playback, content and stream events are
 * forwarded one-to-one into ObserveAdPlayerStateInteractor. Each ad state it emits is rendered on
 * the view and reported to the owner's callback. The disableAds flag only reaches the inner
 * ObserveAdEnabledInteractor.
 */
package com.talnemex.v3.presenter

import com.talnemex.ad.AdPlayerState
import com.talnemex.ad.ObserveAdEnabledInteractor
import com.talnemex.ad.ObserveAdPlayerStateInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contracts.AdPlayer
import com.talnemex.v3.dto.AdsParamsItem

class AdPlayerPresenter(
    disableAds: Boolean,
    private val onStateChanged: (AdPlayerState) -> Unit
) : MvpPresenter<AdPlayer.View>(), AdPlayer.Presenter {

    private val observeState = ObserveAdPlayerStateInteractor(ObserveAdEnabledInteractor(disableAds))

    val lastHandledContentId: String?
        get() = observeState.lastHandledContentId

    override fun onViewAttached() {
        super.onViewAttached()
        // The subscription starts only once a view attaches. Each emitted state goes to the view
        // first, then to onStateChanged.
        runWhileViewAttached(observeState.interact().toTask(onSuccess = {
            view?.renderState(it)
            onStateChanged(it)
        }))
    }

    fun setAdControlsVisibility(visible: Boolean) = observeState.setAdControlsVisibility(visible)

    fun onContentChanged() = observeState.onContentChanged()

    fun onStreamLoaded(contentId: String, adsData: AdsParamsItem?) = observeState.onStreamLoaded(contentId, adsData)

    fun updateVodProgress(currentPosition: Int) = observeState.onPlaybackPositionChanged(currentPosition)

    fun updatePlaybackState(playing: Boolean) = observeState.onPlaybackStatusChanged(playing)
}
