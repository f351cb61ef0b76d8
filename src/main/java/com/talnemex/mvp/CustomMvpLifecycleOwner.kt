package com.talnemex.mvp

/**
 * A lifecycle owner that may keep its view bound while paused (see MvpLifecycle).
 */
interface CustomMvpLifecycleOwner {
    fun needKeepMvpActiveOnPause(): Boolean
}
