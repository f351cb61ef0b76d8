/*
 * Over the player, shows a message for the availability status that keeps the content from
 * playing, with an action button and, for the adult check, a decline button. Every setter stores
 * its input and calls update, which picks the message from the status and shows the overlay only
 * while the player is idle. The buttons show only when maximized. setContent and setFullscreen
 * only redraw.
 */
package com.talnemex.v3.holders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.utils.setVisible
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.items.WatchAvailabilityStatus.*
import com.talnemex.v3.navigation.Router

/**
 * Over the video, what keeps the content from playing, with the step that lifts it.
 */
class PlayerAccessibilityOverlayHolder(
    playerRoot: View,
    private val router: Router,
    private val onAdultCheckAccepted: () -> Unit,
    private val onAdultCheckDeclined: () -> Unit,
    private val onEulaAccepted: () -> Unit,
    private val onPlayWithPinCheck: () -> Unit,
    private val onStartPaymentFlow: (ProductItem) -> Unit,
    private val onShowProductDetails: (ProductItem) -> Unit,
    private val onToggleReminder: (ProgramEventInfoItem) -> Unit
) {
    private val overlay: View = playerRoot.findViewById(R.id.accessibilityOverlay)!!
    private val message: TextView = playerRoot.findViewById(R.id.accessibilityMessage)!!
    private val action: Button = playerRoot.findViewById(R.id.accessibilityAction)!!
    private val decline: Button = playerRoot.findViewById(R.id.accessibilityDecline)!!
    /**
     * Null until set, and a null status means no message and a hidden overlay.
     */
    private var state: WatchAvailabilityState? = null
    /**
     * Both start true, so a status set before either setter shows the overlay with its buttons.
     */
    private var isIdle = true
    private var isMaximized = true

    init {
        decline.setOnClickListener { onAdultCheckDeclined() }
        // Dispatched on the state at click time, and the other statuses do nothing.
        action.setOnClickListener {
            when (state?.status) {
                ADULT_CHECK_REQUIRED -> onAdultCheckAccepted()
                EULA_ACCEPTANCE_REQUIRED -> onEulaAccepted()
                READY_BUT_PIN_REQUIRED -> onPlayWithPinCheck()
                AUTH_REQUIRED -> router.signIn()
                else -> Unit
            }
        }
    }

    fun setMaximized(maximized: Boolean) {
        isMaximized = maximized
        update()
    }

    fun setPlayerIsIdle(idle: Boolean) {
        isIdle = idle
        update()
    }

    fun setAvailabilityState(state: WatchAvailabilityState?) {
        this.state = state
        update()
    }

    fun setContent(content: PlayerScreen.Content?) = update()

    fun setFullscreen(fullscreen: Boolean) = update()

    private fun update() {
        val status = state?.status
        val text = when (status) {
            ADULT_CHECK_REQUIRED -> R.string.player_adult_check
            EULA_ACCEPTANCE_REQUIRED -> R.string.player_eula_required
            READY_BUT_PIN_REQUIRED -> R.string.player_pin_required
            AUTH_REQUIRED -> R.string.player_auth_required
            // The subscription, age and platform statuses show a message but no action button.
            SUBSCRIPTION_REQUIRED, SUBSCRIPTION_REQUIRED_WITH_TRIAL, UNPAID_SUBSCRIPTION -> R.string.player_subscription_required
            BLOCKED_BY_AGE_RESTRICTION, RESTRICTED_FOR_PLATFORM -> R.string.player_not_available
            else -> null
        }
        // For example, AUTH_REQUIRED while the player is not idle sets no visible overlay, though
        // the text is still set.
        overlay.setVisible(text != null && isIdle)
        text?.let { message.setText(it) }
        // The action button shows for the same four statuses the click listener handles, and the
        // decline button only for the adult check.
        action.setVisible(status in listOf(ADULT_CHECK_REQUIRED, EULA_ACCEPTANCE_REQUIRED, READY_BUT_PIN_REQUIRED, AUTH_REQUIRED) && isMaximized)
        decline.setVisible(status == ADULT_CHECK_REQUIRED && isMaximized)
    }
}
