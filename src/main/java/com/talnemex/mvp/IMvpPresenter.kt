package com.talnemex.mvp

/**
 * A presenter as MvpLifecycle drives it: attached to a view, detached from it, destroyed once.
 */
interface IMvpPresenter<ViewContract> {
    fun attach(target: ViewContract?)
    fun detach()
    fun castAndAttach(target: Any?)
    fun destroy()
}
