package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet

/**
 * The quality meter of the player: the triangle of [BandwidthProgressView] filled up to the chosen
 * of a number of qualities (none chosen: empty).
 */
class BandwidthProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BandwidthProgressView(context, attrs) {
    private var count = 0

    fun seItemsCount(count: Int) {
        this.count = count
    }

    fun selectItem(index: Int) {
        setProgress(if (index < 0 || count == 0) 0 else (index + 1) * 100 / count)
    }
}
