package com.talnemex.smartphone.screens.audioshowDetails

import android.content.Intent
import com.talnemex.api.Api
import com.talnemex.data.ChannelData
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.smartphone.screens.audioshowPlayer.AudioPlayerStartingHelper
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.Image
import com.talnemex.v3.items.PlayableContent

/**
 * An audio show: a radio station, which the backend serves as a channel, by its id. It loads when
 * the presenter is made and again when the show changes; play starts it in the HUD player, which
 * returns to [returnIntent].
 */
class AudioshowDetailsPresenter(private var showId: String, private val returnIntent: Intent) :
    MvpPresenter<AudioshowDetailsView>() {

    private val api = Api()
    private var show: ChannelData? = null

    init {
        load()
    }

    fun setShowId(id: String) {
        showId = id
        show = null
        load()
    }

    private fun load() {
        api.getChannel(showId).map { it.data }
            .toTask(key = this, onSuccess = { loaded ->
                show = loaded
                view?.showDetails(ChannelDetailsItem.fromDto(loaded))
            })
            .let { runWhilePresenterAlive(it) }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        show?.let { view?.showDetails(ChannelDetailsItem.fromDto(it)) }
    }

    fun play() {
        val show = show ?: return
        val content = PlayableContent(show.id, PlayableContent.Type.CHANNEL, null, Image.logo(show.images), show.name, null)
        AudioPlayerStartingHelper.startPlayback(content, returnIntent)
    }
}
