package com.talnemex.v3.activity

import android.databinding.DataBindingUtil
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ActivityChangePasswordBinding
import com.talnemex.v3.contract.ChangePassword
import com.talnemex.v3.presenter.ChangePasswordPresenter
import com.talnemex.v3.view.ChangePasswordView

class ChangePasswordActivity : MvpActivity<ChangePasswordPresenter, ChangePassword.View>() {

    override fun createMvpPresenter() = ChangePasswordPresenter()

    override fun createMvpView(): ChangePassword.View {
        val binding = DataBindingUtil.setContentView<ActivityChangePasswordBinding>(this, R.layout.activity_change_password)
        binding.toolbar.setNavigationOnClickListener { finish() }
        return ChangePasswordView(this, binding) { presenter }
    }
}
