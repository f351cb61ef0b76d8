/*
 * Hosts the audio show details screen by pairing a view created in a view-scoped dependency graph
 * with a presenter kept by MvpLifecycle under a fixed key. The presenter factory reads the
 * required id extra and a copy of the launch intent; the binding observer is registered before the
 * view is handed over.
 */
package com.talnemex.smartphone.screens.audioshowDetails

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.talnemex.mvp.BindMvpObserver
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.di.Di
import com.talnemex.utils.viewModule

/**
 * Activity which shows details of audio content
 */
class AudioContentDetailsActivity : AppCompatActivity(){
    var mvp: MvpLifecycle<AudioshowDetailsPresenter,AudioshowDetailsView>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = Di.createInViewScope(AudioshowDetailsView::class.java, viewModule())
        mvp = MvpLifecycle.withActivityLifecycle<AudioshowDetailsPresenter, AudioshowDetailsView>(
            this,
            key = "presenterKey",
            createPresenter = { AudioshowDetailsPresenter(intent.getStringExtra("id")!!, Intent(intent)) }
        ).also {
            lifecycle.addObserver(BindMvpObserver(this, it))
            it.onViewCreated(view)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent's id is forced non-null, so an intent without it throws; mvp is null only
        // before onCreate runs.
        mvp?.presenter?.setShowId(intent?.extras?.getString("id")!!)
    }
}
