/*
 * Drives a change-password screen: the view reports each edit of the old and new password, and the
 * presenter keeps them with per-field error messages and sends every change back as a
 * ChangePassword.State built by renderState. changePassword validates locally, switches to Loading
 * and calls ChangePasswordInteractor. On success it offers the new credentials to SmartLock, moves
 * to PasswordChanged and closes the page after a two-second delay. Server failures go back to
 * Enter with a message on the old-password field.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.HttpError
import com.talnemex.cache.ProfileCache
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.OfflineHelper
import com.talnemex.v3.contract.ChangePassword
import com.talnemex.v3.interactors.security.ChangePasswordInteractor
import com.talnemex.v3.interactors.utils.DelayInteractor
import com.talnemex.v3.utils.SmartLock
import java.util.concurrent.TimeUnit
import rx.Single

class ChangePasswordPresenter : MvpPresenter<ChangePassword.View>(), ChangePassword.Presenter {
    /**
     * Two-second delay before closePage, started each time the PasswordChanged state is shown.
     */
    private val pageCloseDelay = DelayInteractor(2, TimeUnit.SECONDS)

    /**
     * Read once at construction and used both for the length check and as the count in the plural
     * message.
     */
    private val minPasswordLength = resources.getInteger(R.integer.password_min_length)
    private val smartLock = SmartLock(applicationContext)

    private var oldPassword: String = ""
        set(value) {
            // The guard skips identical values, so an echoed edit does not clear an error that
            // validation or the server just set, while a real edit clears the stale error and
            // re-renders.
            if (oldPassword != value) {
                field = value
                oldPasswordError = null
                renderState()
            }
        }

    private var newPassword: String = ""
        set(value) {
            if (newPassword != value) {
                field = value
                newPasswordError = null
                renderState()
            }
        }

    private var oldPasswordError: String? = null
    private var newPasswordError: String? = null

    /**
     * The per-field text and errors only reach the view while this is Enter.
     */
    private var currentState: State = State.Enter

    enum class State {
        Loading,
        Enter,
        PasswordChanged
    }

    override fun onViewAttached() {
        super.onViewAttached()

        renderState()

        // A PasswordChanged state found on reattach restarts the close timer. This also covers the
        // SmartLock resolution path, which sets the state without starting the timer.
        if (currentState == State.PasswordChanged) {
            startClosePageTimer()
        }
    }

    override fun onNewPasswordChanged(password: String) {
        newPassword = password
    }

    override fun onOldPasswordChanged(password: String) {
        oldPassword = password
    }

    private fun renderState() {
        // Enter allows submitting once both fields are non-blank, but length is not checked here,
        // so too-short input reaches validatePasswords and gets its error on submit.
        view?.renderState(
            when (currentState) {
                State.Loading -> ChangePassword.State.Loading
                State.PasswordChanged -> ChangePassword.State.PasswordChanged
                else -> ChangePassword.State.Enter(
                    isChangePasswordAllowed = !oldPassword.isBlank() && !newPassword.isBlank(),
                    oldPassword = oldPassword,
                    newPassword = newPassword,
                    newPasswordError = newPasswordError,
                    oldPasswordError = oldPasswordError
                )
            }
        )
    }

    private fun startClosePageTimer() {
        pageCloseDelay.toTask { view?.closePage() }.let { runWhileViewAttached(it) }
    }

    override fun changePassword() {
        // Failed validation re-renders Enter with the errors validatePasswords just stored, and no
        // request is made.
        if (!validatePasswords()) {
            renderState()
            return
        }

        // Loading is rendered before the request, so the view shows it while the request runs.
        currentState = State.Loading
        renderState()

        // On any error the state returns to Enter and the message always lands on the old-password
        // field, whatever the cause.
        ChangePasswordInteractor()
            .interact(oldPassword, newPassword)
            .toTask(
                onError = { throwable ->
                    currentState = State.Enter
                    oldPasswordError = getServerError(throwable)
                    renderState()
                },
                onSuccess = { onPasswordChanged() }
            )
            .let { runWhilePresenterAlive(it) }
    }

    @Suppress("USELESS_CAST")
    private fun onPasswordChanged() {
        // When the profile has a formatted phone number, the new password is offered to SmartLock
        // with the profile name and a 512x512 avatar URL; otherwise the lambda yields null. The
        // error branch still ends in PasswordChanged, so a failed credential save never undoes the
        // completed change.
        ProfileCache.getCurrentProfile()
            .flatMap {
                (if (it?.phoneFormatted != null) smartLock.saveCredentials(
                    phoneNumber = it.phoneFormatted,
                    password = newPassword,
                    name = it.name,
                    imageUrl = it.avatar?.image?.getImageUrl(512, 512)
                )
                else null) as Single<SmartLock.Result<Unit>>?
            }
            .toTask(
                onError = {
                    currentState = State.PasswordChanged
                    renderState()
                    startClosePageTimer()
                },
                onSuccess = { result ->
                    currentState = State.PasswordChanged
                    if (result is SmartLock.Result.ResolutionRequired) {
                        // The state is already PasswordChanged, so skipping render and timer here
                        // leaves them to the next onViewAttached.
                        view?.resolveSmartLockException(result.resolvable)
                    } else {
                        renderState()
                        startClosePageTimer()
                    }
                }
            ).let { runWhilePresenterAlive(it) }
    }

    private fun validatePasswords(): Boolean {
        // Both fields are checked before returning, so each shows its own error at once instead of
        // stopping at the first.
        newPasswordError = getPasswordError(newPassword)
        oldPasswordError = getPasswordError(oldPassword)
        return newPasswordError == null && oldPasswordError == null
    }

    private fun getPasswordError(password: String): String? = when {
        // Blank is tested first, so whitespace-only input gets the empty error rather than the
        // length error; with a minimum of 6, "abc" would get the n-symbols message.
        password.isBlank() -> resources.getString(R.string.empty_password_error)
        password.length < minPasswordLength -> resources.getString(
            R.string.password_should_contains_n_symbols,
            resources.getQuantityString(R.plurals.symbols, minPasswordLength, minPasswordLength)
        )
        else -> null
    }

    private fun getServerError(throwable: Throwable) = when {
        // Only an HttpError whose status is not -1, while the connection is not reported dropped,
        // counts as a server answer: 400 maps to the invalid-password text and any other status to
        // the unknown-error text. Everything else, including non-HTTP throwables, shows the
        // no-connection text.
        throwable is HttpError
                && !throwable.hasStatus(-1)
                && !OfflineHelper.getInstance().isConnectionDropped -> {
            if (throwable.status == 400) {
                resources.getString(R.string.invalid_password_error)
            } else {
                resources.getString(R.string.unknown_server_error)
            }
        }
        else -> resources.getString(R.string.no_internet_connection)
    }
}
