package com.talnemex.v3.contract

/**
 * A button: the presenter runs its action on click and tells the view whether it is enabled.
 */
interface Command {
    interface View {
        fun setEnabled(enabled: Boolean)
    }

    interface Presenter {
        fun onClick()
    }
}
