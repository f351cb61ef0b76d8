/*
 * Lists a show's downloaded parts by name and passes a tapped row's position to the presenter.
 */
package com.talnemex.smartphone.screens.downloads.audioshow

import android.support.v7.app.AppCompatActivity
import android.widget.ArrayAdapter
import android.widget.ListView
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R

/**
 * The list of a show's downloaded parts; tapping one plays it.
 */
class DownloadedAudioshowPartsView(activity: AppCompatActivity) : MvpView<DownloadedAudioshowPartsPresenter>() {
    init {
        // This must run before the list lookup below, because initializers run in declaration
        // order.
        activity.setContentView(R.layout.activity_downloaded_audioshow_parts)
    }

    private val list = activity.findViewById<ListView>(R.id.audioshow_parts)!!

    init {
        // The position indexes the presenter's parts, since showParts receives their names in that
        // same order.
        list.setOnItemClickListener { _, _, position, _ -> presenter?.play(position) }
    }

    fun showParts(names: List<String>) {
        list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, names)
    }
}
