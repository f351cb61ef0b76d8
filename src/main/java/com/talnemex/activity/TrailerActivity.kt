/*
 * Plays a trailer full screen in locked landscape and closes itself when playback ends. onCreate
 * builds a PlayerController with ads, casting, screen locking, minimizing and the HUD turned off,
 * binds it to the layout and starts playback. A state callback and the playerPrepared flag detect
 * the end of playback, while onKeyDown sends volume keys to the controller.
 */
package com.talnemex.activity

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import com.talnemex.api.lists.DataListBase
import com.talnemex.content.IContent
import com.talnemex.data.TrailerData
import com.talnemex.smartphone.R
import com.talnemex.utils.BRJava
import com.talnemex.utils.PlayerContent
import com.talnemex.utils.binding.ObservableImpl
import com.talnemex.viewmodel.player.PlayerController

class TrailerActivity : ViewModelContextActivityDeprecated() {
    private lateinit var playerController: PlayerController
    /**
     * Set once the player reports prepared, so the callback can tell the idle state after playback
     * from the idle state before it starts.
     */
    private var playerPrepared = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = argumentsSafe.getParcelable<TrailerData>("item")
        val related = argumentsSafe.getParcelable<DataListBase<IContent>>("related")

        val binding = DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.player)
        val playerContent = PlayerContent().apply { setContent(data, related) }
        playerController = PlayerController(this, playerContent).apply {
            controls.fullscreen = true
            controls.minimizable = false
            advertisementController.adsEnabled = false
            orientationController.forceLockLandscape()
            orientationController.forceRotationEnabled = false
            screenLocker.screenLockerEnabled = false
            chromecastPlayer.enabled = false
            localPlayer.isHudAvailable = false
        }
        playerController.toolbarHolder.update()

        binding.setVariable(BRJava.MODEL, playerController)

        window.setBackgroundDrawableResource(R.color.player_fullscreen_window_background_color)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Close the screen once playback returns to idle after having been prepared
        playerController.state.addOnPropertyChangedCallback(ObservableImpl({
            if (playerController.state.isIdle && playerPrepared) {
                // Cleared before finish so a later idle notification does not finish the activity
                // again.
                playerPrepared = false
                finish()
            } else if (playerController.state.isPrepared) {
                playerPrepared = true
            }
        }))

        // Playback starts only after the callback is registered, so the change to prepared is not
        // missed.
        playerController.play()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Volume keys go to the controller only while a local player is prepared, and its result
        // becomes the handled flag; otherwise the default handling applies.
        if (playerController.state.isPrepared) {
            if (!playerController.activePlayer.isRemote) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_VOLUME_UP -> return playerController.volumeModel.changeVolume(1)
                    KeyEvent.KEYCODE_VOLUME_DOWN -> return playerController.volumeModel.changeVolume(-1)
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }
}
