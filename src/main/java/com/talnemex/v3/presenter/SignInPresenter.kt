package com.talnemex.v3.presenter

import com.talnemex.api.ApiUser
import com.talnemex.api.HttpError
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.OfflineHelper
import com.talnemex.v3.contract.SignIn

/**
 * Signs the user in with the typed login (the phone the router was given, if any) and password:
 * the backend's token is kept and the page closes, back to the screen that asked for it.
 */
class SignInPresenter(phone: String?) : MvpPresenter<SignIn.View>(), SignIn.Presenter {
    private var state = SignIn.State(login = phone.orEmpty())
        set(value) {
            field = value
            view?.renderState(value)
        }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.renderState(state)
    }

    override fun signIn(login: String, password: String) {
        val loginError = if (login.isBlank()) resources.getString(R.string.empty_login_error) else null
        val passwordError = if (password.isEmpty()) resources.getString(R.string.empty_password_error) else null
        val ready = loginError == null && passwordError == null
        state = SignIn.State(login, ready, loginError, passwordError)
        if (ready) {
            ApiUser().signIn(login.trim(), password)
                .toTask(
                    onError = { state = state.copy(isLoading = false, passwordError = getServerError(it)) },
                    onSuccess = { doWhenViewReady { closePage() } }
                )
                .let { runWhilePresenterAlive(it) }
        }
    }

    /**
     * As on the change-password page: no answer is no connection; a refusal (401) is a wrong login
     * or password.
     */
    private fun getServerError(throwable: Throwable) = when {
        throwable is HttpError && !throwable.hasStatus(-1) && !OfflineHelper.getInstance().isConnectionDropped ->
            resources.getString(if (throwable.status == 401) R.string.invalid_login_or_password else R.string.unknown_server_error)
        else -> resources.getString(R.string.no_internet_connection)
    }
}
