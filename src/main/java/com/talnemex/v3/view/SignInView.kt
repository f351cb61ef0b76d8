/*
 * Wires the sign-in layout to a presenter that is fetched again on each tap, so a tap with no
 * presenter does nothing. renderState copies the login, the field errors and the loading state
 * into the views.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.support.design.widget.TextInputLayout
import android.widget.Button
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.SignIn

/**
 * Shows the presenter's state in the sign-in layout and hands the typed login and password on.
 */
class SignInView(
    private val activity: Activity,
    private val presenter: () -> SignIn.Presenter?
) : SignIn.View {
    private val login = activity.findViewById<TextInputLayout>(R.id.login)!!
    private val password = activity.findViewById<TextInputLayout>(R.id.password)!!
    private val signIn = activity.findViewById<Button>(R.id.signIn)!!

    init {
        signIn.setOnClickListener {
            presenter()?.signIn(login.editText?.text.toString(), password.editText?.text.toString())
        }
    }

    override fun renderState(state: SignIn.State) {
        // The login is written only when it differs, so rendering back what the user typed does
        // not reset the field and its cursor.
        if (login.editText?.text.toString() != state.login) login.editText?.setText(state.login)
        login.error = state.loginError
        password.error = state.passwordError
        // The button is disabled while loading, so a second submit cannot start during a request.
        signIn.isEnabled = !state.isLoading
    }

    override fun closePage() = activity.finish()
}
