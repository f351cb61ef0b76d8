/*
 * A screen that sets its layout in createMvpView and offers each back press to the presenter
 * first.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ManageAccount
import com.talnemex.v3.presenter.ManageAccountPresenter
import com.talnemex.v3.view.ManageAccountView

class ManageAccountActivity : MvpActivity<ManageAccountPresenter, ManageAccount.View>() {

    override fun createMvpPresenter() = ManageAccountPresenter()

    override fun createMvpView(): ManageAccount.View {
        setContentView(R.layout.activity_manage_account)
        return ManageAccountView(this) { presenter }
    }

    override fun onBackPressed() {
        // The default back behaviour runs unless the presenter returns true; a null presenter and
        // false both fall through to it.
        if (presenter?.handleBack() != true) super.onBackPressed()
    }
}
