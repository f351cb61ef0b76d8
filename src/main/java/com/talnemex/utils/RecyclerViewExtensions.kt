/*
 * Adds extension helpers on RecyclerView: end-of-list detection built on
 * RecyclerViewScrollWrapper, horizontal offset reporting, and turning off change animations.
 */
package com.talnemex.utils

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator

/**
 * This can fire again on each later layout change while still within the threshold. Callers that
 * load more items need their own guard against duplicate loads.
 */
inline fun RecyclerView.addOnEndReachedListener(linesCountBeforeEnd: Int = 2, crossinline onEndReached: () -> Unit) {
    addOnScrollListener(RecyclerViewScrollWrapper(object : RecyclerViewScrollWrapper.OnScrollListener {
        override fun onScroll(linesFromStart: Int, linesToEnd: Int) {
            if (linesToEnd <= linesCountBeforeEnd) {
                onEndReached()
            }
        }
    }))
}

/**
 * Passes the absolute horizontal offset after each scroll, not the dx delta.
 */
inline fun RecyclerView.addHorizontalScrollOffsetListener(crossinline onOffset: (Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            onOffset(recyclerView.computeHorizontalScrollOffset())
        }
    })
}

/**
 * This only affects SimpleItemAnimator subclasses, such as the default DefaultItemAnimator. It
 * stops the cross-fade on item change notifications.
 */
fun RecyclerView.disableDefaultChangeAnimation() {
    (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
}
