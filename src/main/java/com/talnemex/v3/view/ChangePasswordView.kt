/*
 * Finds the change-password widgets on the activity and sends each edit of the two password
 * fields, and the button click, to the presenter. It renders the presenter's state: the loading
 * and success views follow the Loading and PasswordChanged states. An Enter state fills the
 * fields, their errors and the button's enabled flag. The presenter is fetched through a function
 * on every event.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.support.design.widget.TextInputLayout
import android.widget.Button
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ChangePassword

/**
 * Shows the presenter's state in the change-password layout and hands the typed text back.
 */
class ChangePasswordView(
    private val activity: Activity,
    private val presenter: () -> ChangePassword.Presenter?
) : ChangePassword.View {
    /**
     * Each lookup throws at construction if the layout lacks the id.
     */
    private val oldPassword = activity.findViewById<TextInputLayout>(R.id.oldPassword)!!
    private val newPassword = activity.findViewById<TextInputLayout>(R.id.newPassword)!!
    private val changePassword = activity.findViewById<Button>(R.id.changePassword)!!
    private val loading = activity.findViewById<View>(R.id.loading)!!
    private val passwordChanged = activity.findViewById<View>(R.id.passwordChanged)!!

    init {
        oldPassword.editText?.addTextChangedListener(watcher { presenter()?.onOldPasswordChanged(it) })
        newPassword.editText?.addTextChangedListener(watcher { presenter()?.onNewPasswordChanged(it) })
        changePassword.setOnClickListener { presenter()?.changePassword() }
    }

    override fun renderState(state: ChangePassword.State) {
        loading.visibility = if (state == ChangePassword.State.Loading) View.VISIBLE else View.GONE
        passwordChanged.visibility = if (state == ChangePassword.State.PasswordChanged) View.VISIBLE else View.GONE
        // Other states leave the texts, the errors and the button as they were.
        if (state is ChangePassword.State.Enter) {
            setText(oldPassword.editText, state.oldPassword)
            setText(newPassword.editText, state.newPassword)
            oldPassword.error = state.oldPasswordError
            newPassword.error = state.newPasswordError
            changePassword.isEnabled = state.isChangePasswordAllowed
        }
    }

    override fun closePage() = activity.finish()

    // The stand-in never asks for a resolution: the page just closes.
    override fun resolveSmartLockException(resolvable: Any) = closePage()

    private fun setText(editText: android.widget.EditText?, text: String) {
        // Setting the same text again would fire the watcher and send that text back to the
        // presenter; comparing first skips that round trip.
        if (editText != null && editText.text.toString() != text) editText.setText(text)
    }

    private fun watcher(onChanged: (String) -> Unit) = object : TextWatcher {
        // A null Editable is sent as an empty string.
        override fun afterTextChanged(s: Editable?) = onChanged(s?.toString().orEmpty())
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }
}
