/*
 * Something that can drop its presenter; MvpView clears its reference here.
 */
package com.talnemex.mvp

interface CanDetach {
    fun detach()
}
