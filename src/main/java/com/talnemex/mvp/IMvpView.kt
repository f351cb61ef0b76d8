package com.talnemex.mvp

/**
 * A view that keeps a reference to the presenter attached to it.
 */
interface IMvpView {
    fun castAndAttach(presenter: Any?)
}
