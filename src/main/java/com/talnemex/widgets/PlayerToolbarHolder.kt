package com.talnemex.widgets

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.utils.setVisible

/**
 * The action buttons of the player's toolbar.
 */
class PlayerToolbarHolder(toolbar: View) {
    val bandwidthSelect = Action(toolbar.requireViewById<View>(R.id.bandwidthSelect))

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
