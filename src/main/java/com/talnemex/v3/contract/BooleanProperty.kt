package com.talnemex.v3.contract

/**
 * A switch; a disabled one is not offered.
 */
interface BooleanProperty {
    interface View {
        fun showValue(value: Boolean)
        fun setEnabled(enabled: Boolean)
    }

    interface Presenter {
        fun onValueChanged(value: Boolean)
    }
}
