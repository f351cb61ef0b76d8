/*
 * Turns raw scroll events into whole lines scrolled past and lines left below the visible area. A
 * line is one grid row of spanCount items, or a single item for other layout managers. The last
 * visible count, first index and total are cached, so the callback runs only when one of them
 * changes.
 */
package com.talnemex.utils

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

class RecyclerViewScrollWrapper(private val callback: OnScrollListener) : RecyclerView.OnScrollListener() {
    /**
     * This and the next two fields start at 0 and hold the values from the last notified layout
     * state.
     */
    private var lastVisibleCount: Int = 0
    private var lastFirstVisibleIndex: Int = 0
    private var lastTotalCount: Int = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView?.layoutManager ?: return
        val totalCount = layoutManager.itemCount
        val visibleCount = layoutManager.childCount
        // An empty layout sends no callback.
        if (visibleCount > 0) {
            // This is the adapter position of the first attached child.
            val firstVisibleIndex = layoutManager.getPosition(layoutManager.getChildAt(0)!!)
            if (lastVisibleCount != visibleCount || lastFirstVisibleIndex != firstVisibleIndex || lastTotalCount != totalCount) {
                lastVisibleCount = visibleCount
                lastFirstVisibleIndex = firstVisibleIndex
                lastTotalCount = totalCount

                val lineSize = (layoutManager as? GridLayoutManager)?.spanCount ?: 1

                val linesFromStart = firstVisibleIndex / lineSize
                // With span 3, 30 items, first index 12 and 9 visible, the start count is 4 and
                // the end count is (30-12-9)/3 = 3. Partial lines round down.
                val linesToEnd = (totalCount - firstVisibleIndex - visibleCount) / lineSize
                callback.onScroll(linesFromStart, linesToEnd)
            }
        }
    }

    interface OnScrollListener {
        fun onScroll(linesFromStart: Int, linesToEnd: Int)
    }
}
