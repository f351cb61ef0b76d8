package com.talnemex.mvp.tasks

/**
 * A piece of work that TaskExecutor starts and may cancel. Tasks with equal keys conflict, and
 * onConflict says which of them goes on.
 */
interface Task {
    val key: Any
    val onConflict: ConflictResolvingStrategy

    /**
     * Starts the work; onFinished is called once when it ends by itself.
     */
    fun execute(onFinished: () -> Unit): TaskCancellationToken
}
