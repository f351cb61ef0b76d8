package com.talnemex.v3.view

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.talnemex.smartphone.databinding.ActivityChangePasswordBinding
import com.talnemex.v3.contract.ChangePassword

/**
 * Shows the presenter's state in the change-password layout and hands the typed text back.
 */
class ChangePasswordView(
    private val activity: Activity,
    private val binding: ActivityChangePasswordBinding,
    private val presenter: () -> ChangePassword.Presenter?
) : ChangePassword.View {

    init {
        binding.oldPassword.editText?.addTextChangedListener(watcher { presenter()?.onOldPasswordChanged(it) })
        binding.newPassword.editText?.addTextChangedListener(watcher { presenter()?.onNewPasswordChanged(it) })
        binding.changePassword.setOnClickListener { presenter()?.changePassword() }
    }

    override fun renderState(state: ChangePassword.State) {
        binding.loading.visibility = if (state == ChangePassword.State.Loading) View.VISIBLE else View.GONE
        binding.passwordChanged.visibility = if (state == ChangePassword.State.PasswordChanged) View.VISIBLE else View.GONE
        if (state is ChangePassword.State.Enter) {
            setText(binding.oldPassword.editText, state.oldPassword)
            setText(binding.newPassword.editText, state.newPassword)
            binding.oldPassword.error = state.oldPasswordError
            binding.newPassword.error = state.newPasswordError
            binding.changePassword.isEnabled = state.isChangePasswordAllowed
        }
    }

    override fun closePage() = activity.finish()

    // The stand-in never asks for a resolution: the page just closes.
    override fun resolveSmartLockException(resolvable: Any) = closePage()

    private fun setText(editText: android.widget.EditText?, text: String) {
        if (editText != null && editText.text.toString() != text) editText.setText(text)
    }

    private fun watcher(onChanged: (String) -> Unit) = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = onChanged(s?.toString().orEmpty())
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }
}
