package com.talnemex.widgets

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.utils.setVisible

/**
 * The action buttons of the player's toolbar.
 */
class PlayerToolbarHolder(toolbar: View) {
    val bandwidthSelect = Action(toolbar.requireViewById<View>(R.id.bandwidthSelect))
    val addToHomeScreen by lazy { Action(toolbar.requireViewById<View>(R.id.addToHomeScreen)) }
    val favorites by lazy { Action(toolbar.requireViewById<View>(R.id.playerFavorites)) }
    val share by lazy { Action(toolbar.requireViewById<View>(R.id.playerShare)) }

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
    }
}
