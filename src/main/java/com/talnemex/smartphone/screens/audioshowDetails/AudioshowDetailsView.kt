/*
 * Shows an audio show's picture, name and description in its activity and forwards play taps to
 * the presenter, which fills the page through showDetails.
 */
package com.talnemex.smartphone.screens.audioshowDetails

import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ChannelDetailsItem

/**
 * The audio show's page: its picture, name and description, and a play button that is on once the
 * show is there.
 */
class AudioshowDetailsView(private val activity: AppCompatActivity) : MvpView<AudioshowDetailsPresenter>() {
    init {
        // Kotlin runs initializers in declaration order, so the layout must be set here before the
        // findViewById properties below; a missing id makes !! throw.
        activity.setContentView(R.layout.activity_audioshow_details)
    }

    private val logo = activity.findViewById<ImageView>(R.id.audioshow_logo)!!
    private val title = activity.findViewById<TextView>(R.id.audioshow_title)!!
    private val description = activity.findViewById<TextView>(R.id.audioshow_description)!!
    private val play = activity.findViewById<Button>(R.id.audioshow_play)!!

    init {
        // A tap before a presenter is attached does nothing.
        play.setOnClickListener { presenter?.play() }
    }

    fun showDetails(show: ChannelDetailsItem) {
        title.text = show.name
        description.text = show.description
        // Glide ties this load to the activity's lifecycle.
        Glide.with(activity).load(show.logo.imageUrl).into(logo)
        play.isEnabled = true
    }
}
