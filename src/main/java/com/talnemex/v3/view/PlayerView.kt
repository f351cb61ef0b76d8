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
import com.talnemex.activity.PageContainerActivity
import com.talnemex.smartphone.R
import com.talnemex.utils.setVisible
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.navigation.Router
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
    val controller = Controller(
        PlayerToolbarHolder(toolbar),
        Controls(container.findViewById(R.id.playerMinimize)!!) { container.minimize() },
        AdvertisementController()
    )

    /**
     * The one playing now, if any.
     */
    var player: PlayerController? = null
        private set

    init {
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
        stop()
        player = PlayerController(ViewModelContextDeprecated(activity), content).apply {
            localPlayer.setOverlayPermissionCallback {
                activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.packageName)), REQUEST_OVERLAY_PERMISSION)
            }
            localPlayer.onResume()
            play()
        }
    }

    fun stop() {
        player?.localPlayer?.apply {
            onPause()
            release()
        }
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
        if (isFullscreen) player?.controls?.postHide() else player?.controls?.showPlayback()
    }

    /**
     * The media keys play and pause.
     */
    fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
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
     * Idle while no advertisement plays; there is no ad server here, so it stays idle.
     */
    class AdvertisementController : BaseObservable() {
        val isIdle = true
    }

    companion object {
        private const val REQUEST_OVERLAY_PERMISSION = 4101
    }
}
