package com.talnemex.smartphone.screens.about

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.di.Di
import com.talnemex.utils.viewModule

class AboutScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = Di.createInViewScope(AboutScreenView::class.java, viewModule())
        val mvp = MvpLifecycle.withActivityLifecycle(
            this,
            presenterKey = "presenterKey",
            factory = { AboutScreenPresenter() }
        )
        lifecycle.addObserver(BindMvpObserver(this, mvp))
        // Called last, after the lifecycle observer is added, so the view is handed over once
        // everything is wired.
        mvp.onViewCreated(view)
    }
}
