/*
 * Sign-in contract: the presenter takes login and password, the view renders State, which by
 * default is not loading and has no errors.
 */
package com.talnemex.v3.contract

interface SignIn {
    interface View {
        fun renderState(state: State)
        fun closePage()
    }

    interface Presenter {
        fun signIn(login: String, password: String)
    }

    data class State(
        val login: String,
        val isLoading: Boolean = false,
        val loginError: String? = null,
        val passwordError: String? = null
    )
}
