package com.talnemex.widgets

import android.support.v7.widget.Toolbar
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.utils.PlayerContent
import com.talnemex.utils.setVisible

/**
 * The action buttons of the player's toolbar.
 */
class PlayerToolbarHolder(private val toolbar: View) {
    private var playerContent: PlayerContent? = null
    val bandwidthSelect by lazy { Action(toolbar.requireViewById<View>(R.id.bandwidthSelect)) }
    val addToHomeScreen by lazy { Action(toolbar.requireViewById<View>(R.id.addToHomeScreen)) }
    val favorites by lazy { Action(toolbar.requireViewById<View>(R.id.playerFavorites)) }
    val share by lazy { Action(toolbar.requireViewById<View>(R.id.playerShare)) }

    /**
     * A toolbar that shows what the player content plays.
     */
    constructor(toolbar: View, playerContent: PlayerContent) : this(toolbar) {
        this.playerContent = playerContent
    }

    /**
     * Shows the title and subtitle of the player content.
     */
    fun update() {
        val info = playerContent?.contentInfo ?: return
        (toolbar as Toolbar).title = info.title
        toolbar.subtitle = info.subtitle
    }

    /**
     * One toolbar button: it calls every listener added when tapped, and can be hidden.
     */
    class Action(private val view: View) {
        private val listeners = ArrayList<() -> Unit>()

        init {
            view.setOnClickListener { listeners.forEach { it() } }
        }

        fun addOnClickListener(listener: () -> Unit) {
            listeners.add(listener)
        }

        fun setVisible(visible: Boolean) = view.setVisible(visible)

        fun setSelected(selected: Boolean) {
            view.isSelected = selected
        }
    }
}
