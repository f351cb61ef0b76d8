package com.talnemex.smartphone.screens.downloads.audioshow

import android.content.Intent
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.mvp.MvpPresenter
import com.talnemex.smartphone.screens.audioshowPlayer.AudioPlayerStartingHelper
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.StreamItem
import java.io.File

/**
 * The parts of an audio show kept on the device: the files of the app's
 * "downloads/audioshow/<show id>" folder, by name. Nothing in the app writes there yet; without an
 * id or a folder the list is empty. A part plays from its file in the HUD player, which returns to
 * [returnIntent].
 */
class DownloadedAudioshowPartsPresenter(showId: String?, private val returnIntent: Intent) :
    MvpPresenter<DownloadedAudioshowPartsView>() {

    private val parts = showId?.let { File(ApplicationBase.getInstance().filesDir, "downloads/audioshow/$it").listFiles() }
        ?.sortedBy { it.name }.orEmpty()

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showParts(parts.map { it.nameWithoutExtension })
    }

    fun play(position: Int) {
        val part = parts[position]
        val content = PlayableContent(part.name, PlayableContent.Type.EPISODE, null, null, part.nameWithoutExtension, null)
        AudioPlayerStartingHelper.startPlayback(StreamItem(part.path, "file", 0, null, null, null, null, null), content, returnIntent)
    }
}
