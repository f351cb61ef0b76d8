/*
 * Hosts the downloaded audio show parts screen: it creates the view in a view-scoped dependency
 * graph, obtains a presenter from MvpLifecycle under a fixed key with a factory given the id extra
 * and a copy of the launch intent, registers a binding lifecycle observer, then passes in the
 * view.
 */
package com.talnemex.smartphone.screens.downloads.audioshow

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.talnemex.mvp.BindMvpObserver
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.di.Di
import com.talnemex.utils.viewModule

class DownloadedAudioshowPartsActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = Di.createInViewScope(DownloadedAudioshowPartsView::class.java, viewModule())
        val mvp = MvpLifecycle.withActivityLifecycle<DownloadedAudioshowPartsPresenter, DownloadedAudioshowPartsView>(
            this,
            key = "presenterKey",
            createPresenter = { DownloadedAudioshowPartsPresenter(intent.getStringExtra("id"), Intent(intent)) }
        )
        lifecycle.addObserver(BindMvpObserver(this, mvp))
        mvp.onViewCreated(view)

    }
}
