/*
 * Turns media player lifecycle callbacks into a start, repeating heartbeat and end sequence for a
 * subclass to report. onStart opens a session. Stop, release, error and completion each close it,
 * and a flag makes sure start and end each fire once per session. Start and end hooks run in
 * submission order on one thread shared by all instances. Heartbeats run on a scheduled executor
 * per session, created only after the start hook finishes and torn down at the end. The volatile
 * flags are read across threads, while the executor fields are guarded by synchronized(this).
 */
package com.talnemex.heartbeat

import com.talnemex.tv.player.IMediaPlayer
import com.talnemex.tv.states.AbstractMediaPlayerEventsListener
import com.talnemex.utils.Log

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

abstract class HeartbeatServiceBase(private val intervalMs: Long)
    : AbstractMediaPlayerEventsListener() {

    companion object {
        /**
         * Because this thread is shared by every instance, a slow start or end request delays the
         * hooks of other services. The single thread also keeps an END running after its START.
         */
        private val startEndExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
    }

    /**
     * playerStarted tracks the player state. heartbeatStarted marks an open session and stops
     * duplicate starts or ends.
     */
    @Volatile
    private var playerStarted: Boolean = false
    @Volatile
    private var heartbeatStarted: Boolean = false

    /**
     * Until a player is attached, position and duration read as 0.
     */
    private var player: IMediaPlayer? = null
    private var heartbeatExecutor: ScheduledExecutorService? = null
    private var scheduledHeartbeat: ScheduledFuture<*>? = null

    private val heartbeatRunnable = Runnable { doHeartBeat() }

    protected abstract fun onStartWatchingStream()
    protected abstract fun onHeartBeat()
    protected abstract fun onEndWatchingStream()

    protected fun getPlaybackPositionMs(): Int = player?.currentPosition ?: 0

    protected fun getPlaybackDurationMs(): Int = player?.duration ?: 0

    override fun onAttachMediaPlayer(mediaPlayer: IMediaPlayer) {
        super.onAttachMediaPlayer(mediaPlayer)
        player = mediaPlayer
    }

    override fun onStart() {
        Log.d(this, "onStart")
        playerStarted = true
        doStartWatchingStream()
    }

    override fun onStop() {
        Log.d(this, "onStop")
        doEndWatchingStream()
        playerStarted = false
    }

    override fun onRelease() {
        Log.d(this, "onRelease")
        doEndWatchingStream()
        playerStarted = false
    }

    override fun onError(errorWhat: Int, extra: Int) {
        Log.d(this, "onError")
        doEndWatchingStream()
        playerStarted = false
    }

    override fun onCompletion() {
        doEndWatchingStream()
        playerStarted = false
    }

    private fun doStartWatchingStream() {
        Log.d(this, "doStartWatchingStream $playerStarted $heartbeatStarted")
        // A repeated onStart while a session is open is ignored.
        if (playerStarted && !heartbeatStarted) {
            heartbeatStarted = true

            // Clears any heartbeat left from an earlier session before a new one is scheduled.
            cancelHeartBeat()
            startEndExecutor.submit(object : Runnable {
                override fun run() {
                    onStartWatchingStream()
                    // Scheduling happens only after the start request returns, so the first WATCH
                    // comes one interval after START completes.
                    startHeartbeat()
                }
            })
        }
    }

    private fun doEndWatchingStream() {
        // This early return means that, for example, onStop followed by onRelease sends only one
        // END.
        if (!heartbeatStarted) return //already ended

        heartbeatStarted = false
        // The heartbeat is cancelled before END is queued, so no WATCH is scheduled after the
        // session closes.
        cancelHeartBeat()

        startEndExecutor.submit(object : Runnable {
            override fun run() {
                onEndWatchingStream()
            }
        })
    }

    private fun startHeartbeat() {
        Log.d(this, "startHeartbeat")
        synchronized(this) {
            // If the session ended before the queued start task ran, heartbeatStarted is false and
            // nothing is scheduled. Non-null fields mean a schedule already exists.
            if (heartbeatStarted && heartbeatExecutor == null && scheduledHeartbeat == null) {
                val executor = Executors.newScheduledThreadPool(1)
                // With fixed delay and intervalMs of 1000, the first beat runs 1 s after
                // scheduling. Each later beat runs 1 s after the previous one finishes, so a slow
                // request pushes the next one back.
                scheduledHeartbeat = executor.scheduleWithFixedDelay(
                        heartbeatRunnable,
                        intervalMs,
                        intervalMs,
                        TimeUnit.MILLISECONDS)

                heartbeatExecutor = executor
            }
        }
    }

    private fun doHeartBeat() {
        Log.d(this, "doHeartBeat $heartbeatStarted")
        // Thread.interrupted() also clears the flag. It catches a beat whose executor was shut
        // down by cancelHeartBeat.
        if (!Thread.interrupted() && heartbeatStarted) {
            onHeartBeat()
        }
    }

    private fun cancelHeartBeat() {
        Log.d(this, "cancelHeartBeat")
        synchronized(this) {
            // cancel(true) and shutdownNow interrupt a running beat and stop the thread. Nulling
            // both fields lets startHeartbeat schedule again.
            scheduledHeartbeat?.cancel(true)
            heartbeatExecutor?.shutdownNow()

            scheduledHeartbeat = null
            heartbeatExecutor = null
        }
    }
}
