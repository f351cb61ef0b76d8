package com.talnemex.mvp

/**
 * Something that works only while a presenter has its view (see MvpPresenter.bindToLifecycle).
 */
interface Activatable {
    fun activate()
    fun deactivate()
}
