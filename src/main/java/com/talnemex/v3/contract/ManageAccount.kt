/*
 * Account-editing contract: the user's edits reach the presenter as AccountInfo, and the view
 * renders State, whose Status picks loading, idle or one of three dialogs.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.AccountInfo

interface ManageAccount {
    interface View {
        fun renderState(state: State)
        fun close()
    }

    interface Presenter {
        fun onInfoChangedByUser(info: AccountInfo)
        fun onSaveDialogDismissed()
        fun onSaveConfirmed()
    }

    /**
     * A single Status value, so at most one of the three dialogs is shown at a time.
     */
    enum class Status {
        LOADING,
        IDLE,
        SAVE_CONFIRMATION_DIALOG,
        EXIT_WITHOUT_SAVE_DIALOG,
        SERVER_ERROR_DIALOG
    }

    /**
     * The errors are string resources.
     */
    data class State(
        val status: Status,
        val info: AccountInfo?,
        val emailError: Int? = null,
        val countryError: Int? = null,
        val cityError: Int? = null,
        val postcodeError: Int? = null,
        val addressError: Int? = null
    )
}
