/*
 * Keeps the text to share for the current content, and a tap passes it to router.share. setContent
 * sets the text and shows the button only when there is some.
 */
package com.talnemex.v3.holders

import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.PlayerToolbarHolder

/**
 * The toolbar's share button: it shares the name of the channel, event or match that plays.
 */
class PlayerToolbarShareHolder(toolbarHolder: PlayerToolbarHolder, private val router: Router) {
    private val share = toolbarHolder.share
    private var message: String? = null

    init {
        // A tap while the message is null does nothing.
        share.addOnClickListener { message?.let { router.share(it) } }
    }

    fun setContent(content: PlayerScreen.Content?) {
        message = when (content) {
            is PlayerScreen.Content.Channel -> content.item.info.name
            is PlayerScreen.Content.Event -> content.item.info.name
            is PlayerScreen.Content.Match -> content.item.info.title
            else -> null
        }
        // Events share their name, matches their title; any other content clears the message and
        // hides the button.
        share.setVisible(message != null)
    }
}
