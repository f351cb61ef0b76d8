/*
 * Runs a suspending block as a Task, either synchronously on the calling thread or launched in the
 * global scope, depending on the shared runAllBlocking flag. In both modes, uncaught exceptions
 * are logged and passed to the replaceable globalErrorHandler.
 */
package com.talnemex.mvp.tasks.coroutines

import com.talnemex.mvp.tasks.ConflictResolvingStrategy
import com.talnemex.mvp.tasks.Task
import com.talnemex.mvp.tasks.TaskCancellationToken
import com.talnemex.utils.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Simply implementation of coroutine as [Task]
 */
class CoroutineTask(
    override val key: Any = Any(),
    override val onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
    private val block: suspend CoroutineScope.() -> Unit
) : Task {
    override fun execute(onFinished: () -> Unit): TaskCancellationToken = if (runAllBlocking) {
        runBlocking(CoroutineExceptionHandler { _, exception ->
            Log.e(this, exception)
            globalErrorHandler(exception)
        }, block)
        // By this point the block has already run to the end. The token wraps a new Job unrelated
        // to it, and onFinished is called before returning.
        CoroutineTaskCancellationToken(Job()).also { onFinished() }
    } else {
        GlobalScope.launch(CoroutineExceptionHandler { _, exception ->
            Log.e(this, exception)
            globalErrorHandler(exception)
        }, block = block).also {
            // invokeOnCompletion fires whether the job completes normally, fails or is cancelled,
            // so onFinished is called in every case.
            it.invokeOnCompletion { onFinished() }
        }.let {
            CoroutineTaskCancellationToken(it)
        }
    }

    companion object {
        /**
         * This flag is shared by all instances and read on each execute call, so changing it
         * affects only tasks started afterwards.
         */
        var runAllBlocking: Boolean = false
        // By default don't do anything on exception. You may set custom handler here.
        var globalErrorHandler: (Throwable) -> Unit = {}
    }
}
