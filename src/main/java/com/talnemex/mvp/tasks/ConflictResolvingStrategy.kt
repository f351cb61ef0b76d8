package com.talnemex.mvp.tasks

enum class ConflictResolvingStrategy {
    /**
     * A new task cancels the running and waiting tasks with the same key.
     */
    KEEP_LAST
}
