/*
 * Owns the player screen's video surface, the one PlayerController playing and the ad web view
 * that gates it. play stops any previous player, then builds a controller whose stream loading
 * goes through the AdvertisementController first, attaches the bandwidth view, hands over the
 * surface if it already exists, and resumes and plays. stop undoes this and clears player. The
 * surface callback forwards size changes to whichever player is current. Media keys and activity
 * results come in through handleKeyDown and handleActivityResult, which return whether they
 * consumed the event.
 */
package com.talnemex.v3.view

import android.content.Intent
import android.databinding.BaseObservable
import android.net.Uri
import android.provider.Settings
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.Gson
import com.talnemex.activity.PageContainerActivity
import com.talnemex.ad.AdPlayerState
import com.talnemex.smartphone.R
import com.talnemex.utils.setVisible
import com.talnemex.v3.contracts.AdPlayer
import com.talnemex.v3.dto.AdsParamsItem
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.presenter.AdPlayerPresenter
import com.talnemex.viewmodel.ViewModelContextDeprecated
import com.talnemex.viewmodel.player.LocalPlayer
import com.talnemex.viewmodel.player.PlayerController
import com.talnemex.widgets.MinimizableLayout
import com.talnemex.widgets.PlayerToolbarHolder

/**
 * The video of the player screen, with its toolbar and controls. Each content it is given plays on
 * a new local player.
 */
class PlayerView(
    private val activity: PageContainerActivity,
    private val container: MinimizableLayout,
    private val router: Router
) {
    private val toolbar: Toolbar = container.findViewById(R.id.playerToolbar)!!
    private val surface: SurfaceView = container.findViewById(R.id.playerSurface)!!
    /**
     * Built once and exposed to the screen's other views; its ad controller outlives each player
     * and is restarted for each content by play.
     */
    val controller = Controller(
        PlayerToolbarHolder(toolbar),
        Controls(container.findViewById(R.id.playerMinimize)!!) { container.minimize() },
        AdvertisementController(container.findViewById(R.id.adPlayerView)!!)
    )

    /**
     * The quality choice of the one playing; a tap beside the list closes it.
     */
    private val bandwidthView = PlaybackBandwidthView(controller.toolbarHolder,
        container.findViewById<ViewGroup>(R.id.bandwidthContainer)!!.apply { setOnClickListener { setVisible(false) } },
        container.findViewById(R.id.bandwidthList)!!, container.findViewById(R.id.bandwidthProgress)!!,
        container.findViewById(R.id.audioModeContainer)!!, container.findViewById(R.id.audioModeText)!!)

    /**
     * The one playing now, if any.
     */
    var player: PlayerController? = null
        private set

    init {
        // The surface may be created or resized after play, so this callback keeps the current
        // player's holder in step; a destroyed surface is cleared with a null holder and a 0×0
        // size.
        surface.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) = Unit
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                player?.localPlayer?.setSurfaceHolder(holder, width, height)
            }
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                player?.localPlayer?.setSurfaceHolder(null, 0, 0)
            }
        })
    }

    fun play(content: PlayableContent) {
        // Stopping first releases the previous local player and detaches its bandwidth view, so
        // one player at most holds the surface and the ad state.
        stop()
        val ads = controller.advertisementController
        player = object : PlayerController(ViewModelContextDeprecated(activity), content) {
            // The stream goes to the ads first; the content plays once they let it (after its pre-roll).
            override fun onStreamLoaded() {
                ads.onStreamLoaded(content.id, this.content.stream.ads)
                // canPlayContent is set by the ad presenter's state callback from start; when it
                // is false here, the content starts later through that callback calling play on
                // the local player.
                if (ads.canPlayContent) super.onStreamLoaded()
            }
        }.apply {
            playbackSettings.presenter.bandwidth.attach(bandwidthView)
            // The ads start before play(), so the ad presenter exists when this player's
            // onStreamLoaded forwards the stream to it.
            ads.start(localPlayer)
            // If the surface is already valid, surfaceChanged may not fire again for this player,
            // so the current frame size is passed directly.
            if (surface.holder.surface?.isValid == true) {
                val frame = surface.holder.surfaceFrame
                localPlayer.setSurfaceHolder(surface.holder, frame.width(), frame.height())
            }
            // The overlay permission screen is started for a result; the answer comes back through
            // handleActivityResult with REQUEST_OVERLAY_PERMISSION.
            localPlayer.setOverlayPermissionCallback {
                activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.packageName)), REQUEST_OVERLAY_PERMISSION)
            }
            localPlayer.onResume()
            play()
        }
    }

    fun stop() {
        // Stopping the ads resets canPlayContent and renders Idle, which hides the ad view, before
        // the local player is paused and released.
        controller.advertisementController.stop()
        player?.localPlayer?.apply {
            onPause()
            release()
        }
        player?.playbackSettings?.presenter?.bandwidth?.detach()
        player = null
    }

    fun disableForceLock() {
        player?.screenLocker?.isLocked = false
    }

    /**
     * The toolbar shows on the maximized player; fullscreen the controls hide until tapped.
     */
    fun updateConfiguration(isMaximized: Boolean, isFullscreen: Boolean) {
        toolbar.setVisible(isMaximized)
        // Fullscreen schedules the controls to hide; otherwise the playback controls are shown.
        if (isFullscreen) player?.controls?.postHide() else player?.controls?.showPlayback()
    }

    /**
     * The media keys play and pause.
     */
    fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // With no player, no key is consumed. For example, KEYCODE_MEDIA_PLAY_PAUSE while playing
        // pauses. Any other key returns false, so the activity can handle it.
        val local: LocalPlayer = player?.localPlayer ?: return false
        when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY -> local.play()
            KeyEvent.KEYCODE_MEDIA_PAUSE -> local.pause()
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> if (local.state.isPlaying) local.pause() else local.play()
            else -> return false
        }
        return true
    }

    fun handleActivityResult(requestCode: Int): Boolean {
        // Other request codes are left for other handlers, such as the search widget's voice
        // search.
        if (requestCode != REQUEST_OVERLAY_PERMISSION) return false
        player?.localPlayer?.onOverlayPermissionGranted()
        return true
    }

    class Controller(val toolbarHolder: PlayerToolbarHolder, val controls: Controls, val advertisementController: AdvertisementController)

    /**
     * The minimize button shows only while the player may be minimized.
     */
    class Controls(private val minimize: View, onMinimize: () -> Unit) {
        init {
            minimize.setOnClickListener { onMinimize() }
        }

        fun setMinimizable(minimizable: Boolean) = minimize.setVisible(minimizable)
    }

    /**
     * The web ad player of the playing content, shown in [adView]: idle while no ad plays. An ad
     * pauses the content, which plays when the ads let it. The ad page reads its params and reports
     * back through the "AdPlayer" script interface.
     */
    class AdvertisementController(private val adView: WebView) : BaseObservable(), AdPlayer.View {
        /** Off: the next content plays with no ads. */
        var adsEnabled = true
        /**
         * True while no Active state is shown; observers learn of changes through notifyChange in
         * renderState, as RelatedContentView does.
         */
        var isIdle = true
            private set
        var canPlayContent = false
            private set
        /**
         * Written in renderState and read by the script interface methods, which the WebView calls
         * on a thread other than the UI thread.
         */
        @Volatile
        private var active: AdPlayerState.Active? = null
        private var presenter: AdPlayerPresenter? = null
        private var player: LocalPlayer? = null

        // The playback state and position (seconds) for the mid-rolls, each second.
        private val tick = object : Runnable {
            override fun run() {
                // The loop ends by itself once stop clears player.
                val local = player ?: return
                presenter?.updatePlaybackState(local.state.isPlaying)
                // currentPosition is in milliseconds and is passed in whole seconds, e.g. 61500
                // becomes 61.
                local.player?.let { presenter?.updateVodProgress(it.currentPosition / 1000) }
                adView.postDelayed(this, 1000)
            }
        }

        init {
            adView.settings.javaScriptEnabled = true
            adView.addJavascriptInterface(this, "AdPlayer")
        }

        fun start(player: LocalPlayer) {
            // Stopping first drops any previous presenter and tick, so one presenter at most
            // drives one player.
            stop()
            this.player = player
            // adsEnabled is read only here, when the presenter is created, so changing it affects
            // the next start.
            presenter = AdPlayerPresenter(!adsEnabled) { state ->
                canPlayContent = state is AdPlayerState.Idle && state.canPlayContent
                // Only an Idle state that allows the content resumes it, and an Active state
                // pauses it; any other state leaves playback as it is.
                if (canPlayContent) player.play() else if (state is AdPlayerState.Active) player.pause()
            }.also { it.attach(this) }
            adView.post(tick)
        }

        fun onStreamLoaded(contentId: String, ads: AdsParamsItem?) = presenter?.onStreamLoaded(contentId, ads)

        fun stop() {
            adView.removeCallbacks(tick)
            presenter?.run { detach(); destroy() }
            presenter = null
            player = null
            canPlayContent = false
            // Rendering Idle unloads and hides an ad that is showing.
            renderState(AdPlayerState.Idle())
        }

        override fun renderState(state: AdPlayerState) {
            active = state as? AdPlayerState.Active
            // Only a switch between idle and active reloads the page; an Active state that
            // replaces another keeps the page and only updates active for the script calls.
            if (isIdle == (active == null)) return
            isIdle = active == null
            adView.setVisible(!isIdle)
            adView.loadUrl(active?.url ?: "about:blank")
            notifyChange()
        }

        /**
         * Returns null while idle; otherwise returns the active state's params as JSON.
         */
        @JavascriptInterface
        fun getParams(): String? = active?.let { Gson().toJson(it.params) }

        /**
         * Each of these callbacks runs the active state's handler and does nothing while idle.
         */
        @JavascriptInterface
        fun onAdsStarted() = active?.onAdsStarted?.invoke()

        @JavascriptInterface
        fun onAdStarted() = active?.onAdStarted?.invoke()

        @JavascriptInterface
        fun onAdCompleted() = active?.onAdCompleted?.invoke()

        @JavascriptInterface
        fun onAdsCompleted() = active?.onAdsCompleted?.invoke()
    }

    companion object {
        private const val REQUEST_OVERLAY_PERMISSION = 4101
    }
}
