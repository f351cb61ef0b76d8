package com.talnemex.v3.contract

/**
 * A text field with an error under it.
 */
interface TextInput {
    interface View {
        fun showText(text: String?)
        fun showError(error: String?)
    }

    interface Presenter {
        fun onTextChanged(text: String?)
    }
}
