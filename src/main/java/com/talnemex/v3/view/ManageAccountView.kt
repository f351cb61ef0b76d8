/*
 * Binds five account text fields to an AccountInfo. User edits are copied into a new info and sent
 * to the presenter. Each state shows the loading view, fills the fields, sets their errors and
 * opens the dialog its status calls for. The save button only presses back; the presenter decides
 * through the state which dialog, if any, follows.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ManageAccount
import com.talnemex.v3.items.AccountInfo

/**
 * The account fields with their errors, and the dialog the state asks for.
 */
class ManageAccountView(
    private val activity: Activity,
    private val presenter: () -> ManageAccount.Presenter?
) : ManageAccount.View {
    /**
     * The order here, email, country, city, postcode, address, is the order the watcher indexes
     * and renderState zips in; all three must stay in step.
     */
    private val fields = listOf(R.id.email, R.id.country, R.id.city, R.id.postcode, R.id.address)
        .map { activity.findViewById<EditText>(it)!! }
    /**
     * The info the fields now show. Edits are compared against it, so only real changes reach the
     * presenter.
     */
    private var info: AccountInfo? = null
    private var dialog: AlertDialog? = null
    private var rendering = false

    private val watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Edits made before the first state with info are ignored.
            val current = info ?: return
            // Skips the watcher calls that setText fires while a state is being rendered.
            if (rendering) return
            val texts = fields.map { it.text.toString() }
            val edited = current.copy(email = texts[0], country = texts[1], city = texts[2], postcode = texts[3], address = texts[4])
            if (edited != current) {
                info = edited
                presenter()?.onInfoChangedByUser(edited)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

    init {
        fields.forEach { it.addTextChangedListener(watcher) }
        activity.findViewById<View>(R.id.save)!!.setOnClickListener { activity.onBackPressed() }
    }

    override fun renderState(state: ManageAccount.State) {
        activity.findViewById<View>(R.id.loading)!!.visibility =
            if (state.status == ManageAccount.Status.LOADING) View.VISIBLE else View.GONE
        val shown = state.info
        // Fields are rewritten only when the info differs from the last one. A state that echoes
        // the user's own edit therefore leaves the fields untouched.
        if (shown != null && shown != info) {
            info = shown
            rendering = true
            listOf(shown.email, shown.country, shown.city, shown.postcode, shown.address).zip(fields)
                .forEach { (text, field) -> if (field.text.toString() != text.orEmpty()) field.setText(text) }
            rendering = false
        }
        listOf(state.emailError, state.countryError, state.cityError, state.postcodeError, state.addressError).zip(fields)
            .forEach { (error, field) -> field.error = error?.let { activity.getString(it) } }
        showDialog(state.status)
    }

    private fun showDialog(status: ManageAccount.Status) {
        // The old listener is removed first, so closing the old dialog here does not report a
        // dismissal to the presenter.
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        val builder = AlertDialog.Builder(activity)
        // Each render closes the dialog and builds it again, even when the status has not changed.
        // A status with no dialog leaves none open.
        dialog = when (status) {
            ManageAccount.Status.SAVE_CONFIRMATION_DIALOG -> builder.setMessage(R.string.save_account_changes)
                .setPositiveButton(R.string.save) { _, _ -> presenter()?.onSaveConfirmed() }
                .setNegativeButton(R.string.exit_without_save) { _, _ -> close() }
            ManageAccount.Status.EXIT_WITHOUT_SAVE_DIALOG -> builder.setMessage(R.string.account_has_errors)
                .setPositiveButton(R.string.exit_without_save) { _, _ -> close() }
                .setNegativeButton(android.R.string.cancel, null)
            ManageAccount.Status.SERVER_ERROR_DIALOG -> builder.setMessage(R.string.unknown_server_error)
                .setPositiveButton(android.R.string.ok, null)
            else -> null
        }?.setOnDismissListener { presenter()?.onSaveDialogDismissed() }?.show()
    }

    override fun close() = activity.finish()
}
