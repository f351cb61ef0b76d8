/*
 * Extends the looping pager so a requested smooth scroll immediately reports a page change to
 * every registered listener. Listeners are kept in a local list as well as the parent's, so add,
 * remove and clear each update both to keep them in step.
 */
package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager

/**
 * Also notifies page changed listeners when a smooth scroll to a position is requested.
 */
class LoopRecyclerViewPagerFixed @JvmOverloads constructor(context: Context?,
                                                           attrs: AttributeSet? = null,
                                                           defStyle: Int = 0) : LoopRecyclerViewPager(context, attrs, defStyle) {
    private val listeners by lazy {
        mutableListOf<RecyclerViewPager.OnPageChangedListener>()
    }

    override fun smoothScrollToPosition(position: Int) {
        // Read before calling super so it still holds the page shown before the scroll starts.
        val oldPos = transformToActualPosition(currentPosition)
        super.smoothScrollToPosition(position)

        val newPos = transformToActualPosition(position)
        // Mapped positions outside the adapter notify nobody, and with no adapter the count is 0
        // so nothing fires; for example with 5 items a mapped position of 5 is skipped.
        if (newPos in 0 until itemCount) {
            listeners.forEach {
                it.OnPageChanged(oldPos, newPos)
            }
        }
    }

    override fun addOnPageChangedListener(listener: RecyclerViewPager.OnPageChangedListener) {
        listeners.add(listener)
        super.addOnPageChangedListener(listener)
    }

    override fun removeOnPageChangedListener(listener: RecyclerViewPager.OnPageChangedListener) {
        listeners.remove(listener)
        super.removeOnPageChangedListener(listener)
    }

    override fun clearOnPageChangedListeners() {
        listeners.clear()
        super.clearOnPageChangedListeners()
    }

    private val itemCount: Int get() = adapter?.itemCount ?: 0

}
