/*
 * Starts audio playback in the HUD player from a playable content item. The content-only entry
 * fetches a stream on a background coroutine, cancelling a still-running earlier fetch, then
 * switches to the main thread and calls the stream-based variant. That variant fixes radio-type
 * extras, builds metadata and delegates to the full variant, which wraps the stream in a
 * StreamSource, configures a HudContext, shows it and records a play analytics event.
 */
package com.talnemex.smartphone.screens.audioshowPlayer

import android.content.Intent
import android.os.Bundle
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.libhud.HudContext
import com.talnemex.libhud.HudContextMetadata
import com.talnemex.libhud.HudPlayableContent
import com.talnemex.libmediaplayercommon.base.player.StreamSource
import com.talnemex.smartphone.screens.audioshowPlayer.state.AudioContentExtras
import com.talnemex.utils.PlayerUtils
import com.talnemex.utils.PreferenceUtil
import com.talnemex.utils.hud.HudPlayer
import com.talnemex.v3.interactors.GetStreamInteractor
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.StreamItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AudioPlayerStartingHelper {
    /**
     * Last fetch launched by the content-only startPlayback, shared by every caller of this
     * singleton, so a new request cancels one still in flight.
     */
    private var job: Job? = null

    fun startPlayback(
        content: PlayableContent,
        stream: StreamItem,
        metadata: HudContextMetadata,
        extras: Bundle,
        related: List<HudPlayableContent>,
        hudReturnIntent: Intent,
        forcePlayerNative: Boolean = false
    ) {
        // Playback resumes from the stream's saved offset and uses the stored default audio track
        // language.
        val streamSource = StreamSource(
            streamScheme = stream.url,
            startFrom = stream.lastVideoOffsetMs,
            lastSelectedAudioTrack = PreferenceUtil.getAudioTrackDefaultLanguage(),
            mediaId = content.id,
            forcePlayerNative = forcePlayerNative
        )

        val context = HudContext(streamSource).apply {
            setMetadata(metadata)

            setReturnIntent(hudReturnIntent)
            setEventsListeners(PlayerUtils.createListeners(stream, content))
            needMinimizeApplicationOnHudStart(false)
            setUiMode(HudContext.HudUiMode.Hide)
        }

        context.setExtras(extras)
        // Related content is set only when the list is non-empty; the stream-based variant always
        // passes an empty list, so it never sets any.
        if (related.isNotEmpty()) {
            context.setRelatedContent(related)
        }
        HudPlayer.showHUD(context)

        AnalyticsManager.eventPlay(content)
    }

    fun startPlayback(
        content: PlayableContent,
        hudReturnIntent: Intent
    ){
        val params = GetStreamInteractor.Params(content)
        job?.let{
            if (it.isActive) it.cancel()
        }
        job = GlobalScope.launch {
            // Blocks this background coroutine until the stream request completes.
            // If the request fails, playback is not started.
            val stream = try {
                GetStreamInteractor().interact(params).toBlocking().value()
            } catch (e: Exception) {
                return@launch
            }
            // The HUD setup and the analytics event then run on the main thread.
            withContext(Dispatchers.Main) {
                startPlayback(stream, content, hudReturnIntent)
            }
        }
    }

    internal fun startPlayback(
        stream: StreamItem,
        content: PlayableContent,
        hudReturnIntent: Intent
    ) {
        // Extras carry empty strings with the RADIO type, and the native player is forced below.
        val extras = AudioContentExtras.toBundle(AudioContentExtras("","",AudioContentExtras.Type.RADIO))

        startPlayback(
            content = content,
            stream = stream,
            metadata = createMetadata(content),
            extras = extras,
            related = emptyList(),
            hudReturnIntent = hudReturnIntent,
            forcePlayerNative = true
        )


    }


    /**
     * Only a non-null image, title and subtitle are copied onto metadata keyed by the content id.
     */
    private fun createMetadata(it: PlayableContent): HudContextMetadata {
        val metadata = HudContextMetadata(it.id)
        it.preview?.imageUrl?.let { metadata.imageUri = it }
        it.title?.let { metadata.setTitle(it) }
        it.subtitle?.let { metadata.setSubtitle(it) }
        return metadata
    }

}
