/*
 * Sets the layout inside createMvpView and makes the toolbar's navigation button finish the
 * screen. It builds the view with a lambda that reads the presenter each time it is called.
 */
package com.talnemex.v3.activity

import android.support.v7.widget.Toolbar
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ChangePassword
import com.talnemex.v3.presenter.ChangePasswordPresenter
import com.talnemex.v3.view.ChangePasswordView

class ChangePasswordActivity : MvpActivity<ChangePasswordPresenter, ChangePassword.View>() {

    override fun createMvpPresenter() = ChangePasswordPresenter()

    override fun createMvpView(): ChangePassword.View {
        setContentView(R.layout.activity_change_password)
        // With no toolbar found, the safe call skips attaching the listener.
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { finish() }
        return ChangePasswordView(this) { presenter }
    }
}
