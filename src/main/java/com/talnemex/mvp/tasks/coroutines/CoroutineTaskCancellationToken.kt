/*
 * Adapts a kotlinx.coroutines Job to a task cancellation token: cancel cancels that Job and its
 * children.
 */
package com.talnemex.mvp.tasks.coroutines

import com.talnemex.mvp.tasks.TaskCancellationToken
import kotlinx.coroutines.Job

class CoroutineTaskCancellationToken(private val job: Job) : TaskCancellationToken {
    override fun cancel() {
        job.cancel()
    }
}
