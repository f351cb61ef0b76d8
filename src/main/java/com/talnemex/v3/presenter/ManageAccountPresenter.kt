/*
 * Loads account info, validates each edit and moves the screen through loading, idle, dialog and
 * error statuses. All changes go into state, an immutable State replaced by copy, and renderState
 * pushes it to the view. savedInfo keeps the loaded values, and handleBack compares them with the
 * edited info to choose between a dialog, closing and normal back handling. Saving shows LOADING,
 * then closes the view on success or shows a server error dialog on failure.
 */
package com.talnemex.v3.presenter

import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ManageAccount
import com.talnemex.v3.interactors.profile.GetAccountInfoInteractor
import com.talnemex.v3.interactors.profile.SaveAccountInfoInteractor
import com.talnemex.v3.items.AccountInfo
import com.talnemex.v3.view.helpers.EmailHelper

class ManageAccountPresenter : MvpPresenter<ManageAccount.View>(), ManageAccount.Presenter {
    /**
     * Stays null until loading finishes, and is never updated by edits, so it marks whether
     * anything changed.
     */
    private var savedInfo: AccountInfo? = null
    private var state = ManageAccount.State(ManageAccount.Status.LOADING, null)

    private val loadAccount = GetAccountInfoInteractor()
    private val saveInfoChanges = SaveAccountInfoInteractor()

    override fun onViewAttached() {
        super.onViewAttached()

        // Loads only while no info is held, so re-attaching after edits keeps them instead of
        // reloading; LOADING is rendered first.
        if (state.info == null) {
            renderState()

            loadAccount.toTask {
                savedInfo = it
                // Loaded info passes the same validation as user edits, so invalid stored values
                // show errors at once.
                onInfoChangedByUser(it)
            }.runWhileViewAttached()
        }

        renderState()
    }

    override fun onInfoChangedByUser(info: AccountInfo) {
        state = state.copy(
            status = ManageAccount.Status.IDLE,
            info = info,
            emailError = when {
                // A null or empty email gets its own message, so the format check only sees
                // non-empty text.
                info.email.isNullOrEmpty() -> R.string.enter_your_email
                !EmailHelper.isValid(info.email) -> R.string.invalid_format_email
                else -> null
            },
            countryError = R.string.maximum_length_exceeded.takeIf { maxLengthExceeded(info.country, MAX_COUNTRY_LENGTH) },
            cityError = R.string.maximum_length_exceeded.takeIf { maxLengthExceeded(info.city, MAX_CITY_LENGTH) },
            postcodeError = R.string.maximum_length_exceeded.takeIf { maxLengthExceeded(info.postcode, MAX_POSTCODE_LENGTH) },
            addressError = R.string.maximum_length_exceeded.takeIf { maxLengthExceeded(info.address, MAX_ADDRESS_LENGTH) }
        )
        renderState()
    }

    /**
     * Null is never too long; with limit 64, a 65-character country fails and a 64-character one
     * passes.
     */
    private fun maxLengthExceeded(field: String?, limit: Int) = field != null && field.length > limit

    private fun onStatusChanged(status: ManageAccount.Status) {
        state = state.copy(status = status)
        renderState()
    }

    private fun renderState() {
        view?.renderState(state)
    }

    fun handleBack(): Boolean {
        // Returns false when nothing changed, leaving the back press to the caller.
        if (state.info != savedInfo) {
            when {
                // A back press while either dialog is shown closes the screen without saving.
                state.status == ManageAccount.Status.SAVE_CONFIRMATION_DIALOG ||
                state.status == ManageAccount.Status.EXIT_WITHOUT_SAVE_DIALOG -> view?.close()
                // With any validation error, saving is not offered, only leaving without it.
                hasError() -> onStatusChanged(ManageAccount.Status.EXIT_WITHOUT_SAVE_DIALOG)
                else -> onStatusChanged(ManageAccount.Status.SAVE_CONFIRMATION_DIALOG)
            }
            return true
        }
        return false
    }

    private fun hasError() = listOfNotNull(state.emailError,
        state.countryError,
        state.cityError,
        state.postcodeError,
        state.addressError
    ).isNotEmpty()

    override fun onSaveDialogDismissed() {
        // Only the save dialog returns to IDLE; other statuses are left as they are.
        if (state.status == ManageAccount.Status.SAVE_CONFIRMATION_DIALOG) {
            onStatusChanged(ManageAccount.Status.IDLE)
        }
    }

    override fun onSaveConfirmed() {
        onStatusChanged(ManageAccount.Status.LOADING)

        val info = state.info ?: return

        saveInfoChanges
            .toTask(info,
                onError = {
                    onStatusChanged(ManageAccount.Status.SERVER_ERROR_DIALOG)
                },
                onSuccess = {
                    view?.close()
                })
            .runWhileViewAttached()
    }

    companion object {
        private const val MAX_ADDRESS_LENGTH = 200
        private const val MAX_CITY_LENGTH = 200
        private const val MAX_COUNTRY_LENGTH = 64
        private const val MAX_POSTCODE_LENGTH = 64
    }
}
