/*
 * Forwards to LogTv.
 */
package com.talnemex.utils

/**
 * Kotlin face of [LogTv].
 */
object Log {
    fun d(tag: Any, message: String) = LogTv.d(tag, message)

    /**
     * When logging is disabled the lambda never runs, so registered loggers miss these messages
     * too.
     */
    fun d(tag: Any, message: () -> String) {
        if (LogTv.isLogEnabled()) LogTv.d(tag, message())
    }

    fun e(tag: Any, error: Throwable) = LogTv.e(tag, error)
}
