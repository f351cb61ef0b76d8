package com.talnemex.smartphone.screens.about

import android.databinding.DataBindingComponent
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.AboutActivityBinding
import com.talnemex.v3.activity.MvpActivity
import com.talnemex.v3.contract.About
import com.talnemex.v3.presenter.AboutPresenter
import com.talnemex.v3.view.AboutView
import com.talnemex.v3.view.ViewContext

/**
 * The About screen: the v3 presenter with its binding. The binding takes its model through
 * setModel, as its variable id (18) is not the app's.
 */
class AboutScreenActivity : MvpActivity<AboutPresenter, About.View>(), ViewContext {

    override fun createMvpPresenter() = AboutPresenter()

    override fun createMvpView(): About.View {
        val root = layoutInflater.inflate(R.layout.about_activity, null)
        setContentView(root)
        val binding = AboutActivityBinding(object : DataBindingComponent {}, root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        return AboutView(this).also { binding.model = it }
    }

    override fun getActivity() = this
}
