/*
 * Change-password contract: the presenter takes both password inputs and the submit, and the view
 * renders State, closes or gets a resolvable to handle.
 */
package com.talnemex.v3.contract

interface ChangePassword {
    interface View {
        fun renderState(state: State)
        fun closePage()
        fun resolveSmartLockException(resolvable: Any)
    }

    interface Presenter {
        fun onNewPasswordChanged(password: String)
        fun onOldPasswordChanged(password: String)
        fun changePassword()
    }

    sealed class State {
        object Loading : State()
        object PasswordChanged : State()
        /**
         * Enter carries both inputs, their errors, null when none, and whether submitting is
         * allowed.
         */
        data class Enter(
            val isChangePasswordAllowed: Boolean,
            val oldPassword: String,
            val newPassword: String,
            val newPasswordError: String?,
            val oldPasswordError: String?
        ) : State()
    }
}
