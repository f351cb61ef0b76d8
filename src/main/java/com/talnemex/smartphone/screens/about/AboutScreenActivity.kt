package com.talnemex.smartphone.screens.about

import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.talnemex.lib.R
import com.talnemex.v3.activity.MvpBindingActivity
import com.talnemex.v3.contract.About
import com.talnemex.v3.presenter.AboutPresenter
import com.talnemex.v3.view.AboutView
import com.talnemex.v3.view.ViewContext

class AboutScreenActivity : MvpBindingActivity<AboutPresenter, About.View>() {

    override val layoutRes: Int
        get() = com.talnemex.smartphone.R.layout.about_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { finish() }
    }

    override fun createMvpPresenter() = AboutPresenter()

    override fun createBindableView(viewContext: ViewContext) = AboutView(viewContext)
}
