/*
 * Sign-in screen that shows a simple layout and passes the phone extra, possibly null, to its
 * presenter.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.SignIn
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.SignInPresenter
import com.talnemex.v3.view.SignInView

class SignInActivity : MvpActivity<SignInPresenter, SignIn.View>() {

    override fun createMvpPresenter() = SignInPresenter(intent.getStringExtra(RouterImpl.PHONE))

    override fun createMvpView(): SignIn.View {
        setContentView(R.layout.activity_page_sign_in_simple)
        // The view gets a lambda, so it reads presenter when it calls it, not when it is built.
        return SignInView(this) { presenter }
    }
}
