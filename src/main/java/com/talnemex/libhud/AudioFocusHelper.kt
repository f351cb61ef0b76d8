/*
 * Reacts to system audio focus changes for a player by pausing, stopping, muting or ducking it
 * through the callbacks and VolumeHelper passed in. Setting isPlaying requests focus when playback
 * starts and abandons it when playback stops. On each focus change, isVod decides whether the
 * player is paused or, for other content, muted or stopped. playOnAudioFocus and
 * volumeBeforeFocusLoss carry state from a loss to the following gain.
 */
package com.talnemex.libhud

import android.content.Context
import android.media.AudioManager
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libmediaplayercommon.base.player.utils.VolumeHelper
import com.talnemex.utils.Log

class AudioFocusHelper(
    private val volumeHelper: VolumeHelper,
    private val isVod: () -> Boolean,
    private val resume: () -> Unit,
    private val pause: () -> Unit,
    private val stop: () -> Unit
) : AudioManager.OnAudioFocusChangeListener {

    companion object {
        private const val MEDIA_VOLUME_DUCK = 0.2f
    }

    private val audioManager = ApplicationBase.getInstance().applicationContext
        .getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Volume saved when focus is lost transiently or ducked, and put back on a later gain while
     * still playing.
     */
    private var volumeBeforeFocusLoss: Int = 0
    /**
     * True only after a transient loss paused VOD playback. It makes the next gain resume
     * playback, and it stops abandonAudioFocus from releasing focus in the meantime so that this
     * gain can still arrive.
     */
    private var playOnAudioFocus = false

    var isPlaying = false
        set(value) {
            // Only a real change touches focus, so setting the same value twice neither requests
            // nor abandons focus again.
            if (field != value) {
                Log.d(this, "set isPlaying $value")
                if (value) {
                    requestAudioFocus()
                } else {
                    abandonAudioFocus()
                }
            }
            field = value
        }

    private fun requestAudioFocus(): Boolean {
        Log.d(this, "requestAudioFocus()")
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun abandonAudioFocus() {
        Log.d(this, "abandonAudioFocus() playOnAudioFocus = $playOnAudioFocus")
        if (!playOnAudioFocus) {
            audioManager.abandonAudioFocus(this)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        Log.d(this, "onAudioFocusChange $focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // If a transient loss paused VOD, the player is resumed. Otherwise a playing
                // stream gets back the volume saved when it was muted or ducked.
                if (playOnAudioFocus && !isPlaying) {
                    Log.d(this, "AUDIOFOCUS_GAIN, resume")
                    resume.invoke()
                } else if (isPlaying) {
                    Log.d(this, "AUDIOFOCUS_GAIN, set last volume")
                    volumeHelper.setVolume(volumeBeforeFocusLoss)
                }
                // Cleared on every gain, so a later stop abandons focus normally.
                playOnAudioFocus = false
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (isPlaying) {
                    if (isVod.invoke()) {
                        Log.d(this, "AUDIOFOCUS_LOSS_TRANSIENT, pause")
                        playOnAudioFocus = true
                        pause.invoke()
                    } else {
                        Log.d(this, "AUDIOFOCUS_LOSS_TRANSIENT, mute")
                        volumeBeforeFocusLoss = volumeHelper.getVolume()
                        volumeHelper.setVolume(0)
                    }
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                Log.d(this, "AUDIOFOCUS_LOSS, isPlaying=$isPlaying")
                // On a permanent loss, focus is given up directly whatever playOnAudioFocus holds.
                // The flag is then cleared so that a later gain will not resume playback.
                audioManager.abandonAudioFocus(this)
                playOnAudioFocus = false
                if (isVod.invoke()) {
                    Log.d(this, "AUDIOFOCUS_LOSS, pause")
                    pause.invoke()
                } else {
                    Log.d(this, "AUDIOFOCUS_LOSS, stop")
                    stop.invoke()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                Log.d(this, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, duck volume")
                // Unlike the transient loss case, ducking saves and lowers the volume without
                // checking isPlaying.
                volumeBeforeFocusLoss = volumeHelper.getVolume()
                volumeHelper.setVolume(MEDIA_VOLUME_DUCK)
            }

        }
    }

}
