package com.talnemex.mvp.tasks

/**
 * Runs a presenter's tasks for as long as they may live: tasks bound to the view run while it is
 * attached (those given while it is not wait for the next attach) and are cancelled on detach;
 * tasks bound to the presenter run until it is destroyed.
 */
class TaskExecutor {
    enum class State { VIEW_ATTACHED, ALIVE, DESTROYED }

    private class Running(val task: Task, val whileViewAttached: Boolean) {
        var token: TaskCancellationToken? = null
        var finished = false
    }

    private var state = State.ALIVE
    private val waiting = mutableListOf<Task>()
    private val running = mutableListOf<Running>()

    @Synchronized
    fun setState(state: State) {
        this.state = state
        when (state) {
            State.VIEW_ATTACHED -> waiting.toList().also { waiting.clear() }.forEach { start(it, true) }
            State.ALIVE -> cancelRunning { it.whileViewAttached }
            State.DESTROYED -> {
                waiting.clear()
                cancelRunning { true }
            }
        }
    }

    @Synchronized
    fun executeWhileViewAttached(task: Task) {
        resolveConflict(task)
        when (state) {
            State.VIEW_ATTACHED -> start(task, true)
            State.ALIVE -> waiting += task
            State.DESTROYED -> Unit
        }
    }

    @Synchronized
    fun executeWhileAlive(task: Task) {
        if (state != State.DESTROYED) {
            resolveConflict(task)
            start(task, false)
        }
    }

    @Synchronized
    fun cancel(key: Any) {
        waiting.removeAll { it.key == key }
        cancelRunning { it.task.key == key }
    }

    private fun resolveConflict(task: Task) {
        if (task.onConflict == ConflictResolvingStrategy.KEEP_LAST) {
            cancel(task.key)
        }
    }

    private fun start(task: Task, whileViewAttached: Boolean) {
        val run = Running(task, whileViewAttached)
        running += run
        // A task may finish inside execute, before its token is known.
        val token = task.execute {
            synchronized(this) {
                run.finished = true
                running.remove(run)
            }
        }
        if (run.finished) return
        run.token = token
    }

    private fun cancelRunning(which: (Running) -> Boolean) {
        running.filter(which).forEach {
            running.remove(it)
            it.token?.cancel()
        }
    }
}
