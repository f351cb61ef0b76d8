/*
 * Drives the toolbar's favorites button for channel content only. Each tap calls the add or the
 * remove callback according to a local flag, then flips the flag. The flag is not read from any
 * favorites store; it resets to false whenever the shown channel id changes.
 */
package com.talnemex.v3.holders

import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.widgets.PlayerToolbarHolder

/**
 * The toolbar's favorites button, for a channel: a tap adds it, the next removes it.
 */
class PlayerToolbarFavoritesHolder(
    toolbarHolder: PlayerToolbarHolder,
    private val onAddToFavorites: () -> Unit,
    private val onRemoveFromFavorites: () -> Unit
) {
    private val favorites = toolbarHolder.favorites
    private var added = false
    private var channelId: String? = null

    init {
        favorites.addOnClickListener {
            if (added) onRemoveFromFavorites() else onAddToFavorites()
            added = !added
        }
    }

    fun renderContent(content: PlayerScreen.Content?) {
        val id = (content as? PlayerScreen.Content.Channel)?.item?.info?.id
        // Example: going from channel A to an event makes the id null, resets the flag and hides
        // the button; coming back to A starts again with add.
        if (id != channelId) {
            channelId = id
            added = false
        }
        favorites.setVisible(id != null)
    }
}
