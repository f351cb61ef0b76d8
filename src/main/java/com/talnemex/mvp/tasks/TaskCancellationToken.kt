/*
 * Represents a way to stop a started task through one cancel call.
 */
package com.talnemex.mvp.tasks

fun interface TaskCancellationToken {
    fun cancel()
}
