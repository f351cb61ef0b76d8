/*
 * Shows banners in a horizontal looping pager with a page indicator, shrinks the pages beside the
 * center and advances one page every five seconds. The adapter is attached only once the pager has
 * a non-zero size while an item is bound. The layout listener sets readyToSetAdapter and posts
 * setAdapterIfNeeded, which bind also calls. Autoscroll is started once per binding, and every
 * page change or auto step first removes the pending runnable before posting it again. unbind
 * removes it and resets the autoscroll flag.
 */
package com.talnemex.v3.viewholders

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.utils.disableDefaultChangeAnimation
import com.talnemex.utils.children
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.CirclePagerIndicator
import com.talnemex.widgets.LoopRecyclerViewPagerFixed

class BannersListViewHolder(
        itemView: View,
        router: Router,
        private val onScrolledTo: (Int) -> Unit
) : TypedViewHolder<BannersList>(itemView) {
    private val list: LoopRecyclerViewPagerFixed = itemView.findViewById(R.id.list)!!
    private val indicator: CirclePagerIndicator = itemView.findViewById(R.id.indicator)!!

    private val adapter: DiffAdapter = DiffAdapterUtils.createHorizontalAdapter(router)

    private val scrollToNextRunnable = Runnable { scrollToNext() }

    /**
     * Nothing here sets it back to false, so later binds attach the adapter straight away.
     */
    internal var readyToSetAdapter: Boolean = false
    private var autoscrollInitialized = false

    init {
        list.disableDefaultChangeAnimation()
        list.isNestedScrollingEnabled = false
        list.setHasFixedSize(true)
        list.layoutManager = LinearLayoutManager(list.context, RecyclerView.HORIZONTAL, false)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pages shrink down to 90% of their size as they move away from the center
                list.children.forEach {
                    // gap is the free space on each side of a child that sits centered.
                    val gap = (list.width - it.width) / 2
                    if (it.left <= gap) {
                        // Example: list width 1000, child width 800, gap 100. At left 100 the
                        // shift is 0 and the scale is 1. At left -300 the shift is 0.5 and the
                        // scale is 0.95. Below -700 the shift is 1 and the scale is 0.9.
                        val shift = if (it.left < gap - it.width) 1f else (gap - it.left) * 1f / it.width
                        val scale = 1f - shift * 0.1f
                        it.scaleY = scale
                        it.scaleX = scale
                    } else {
                        // Example with the same sizes: at left 500 the shift is (1000-100-500)/800
                        // = 0.5 and the scale is 0.95. Past left 900 the scale is 0.9.
                        val shift = if (it.left > list.width - gap) 0f else (list.width - gap - it.left) * 1f / it.width
                        val scale = 0.9f + (shift * 0.1f)
                        it.scaleY = scale
                        it.scaleX = scale
                    }
                }
            }
        })
        list.addOnPageChangedListener(object : RecyclerViewPager.OnPageChangedListener {
            override fun OnPageChanged(oldPosition: Int, newPosition: Int) {
                pageChange()
            }
        })
        list.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val height = bottom - top
                val width = right - left
                // A zero width or height means the pager has not been laid out yet, so padding and
                // adapter setup wait.
                if (height != 0 && width != 0) {
                    // Side padding keeps the centered page at the banner aspect ratio
                    val padding = ((width - height * bannerAspect) / 2).toInt()
                    list.setPadding(padding, 0, padding, 0)

                    if (!readyToSetAdapter && item != null) {
                        readyToSetAdapter = true
                        // Posting runs the adapter setup after the current layout pass.
                        list.post { setAdapterIfNeeded() }
                    }
                }
            }
        })
    }

    override fun bind(item: BannersList) {
        adapter.showItems(item.items)
        // Before the first usable layout this returns early, but the items are already in the
        // adapter.
        setAdapterIfNeeded()
    }

    override fun unbind() {
        list.removeCallbacks(scrollToNextRunnable)
        autoscrollInitialized = false
        super.unbind()
    }

    private fun pageChange() {
        list.removeCallbacks(scrollToNextRunnable)
        // The indicator gets the total item count and the position reported by the looping pager.
        indicator.update(list.adapter!!.itemCount, list.actualCurrentPosition)
        onScrolledTo(list.actualCurrentPosition)
        pastAutoScrollIfNeeded()
    }

    private fun scrollToNext() {
        list.removeCallbacks(scrollToNextRunnable)
        // The page change this causes also calls pageChange, which removes this pending post and
        // posts it again.
        list.smoothScrollToPosition(list.actualCurrentPosition + 1)
        pastAutoScrollIfNeeded()
    }


    internal fun setAdapterIfNeeded() {
        if (!readyToSetAdapter) return

        if (list.adapter != adapter) {
            list.adapter = adapter
            indicator.update(list.adapter!!.itemCount, list.actualCurrentPosition)
        }

        if (!autoscrollInitialized) {
            autoscrollInitialized = true
            pastAutoScrollIfNeeded()
        }
    }

    private fun pastAutoScrollIfNeeded() {
        // Autoscroll runs only with two or more items; with no bound item the size counts as 0.
        val size = item?.items?.size ?: 0
        if (size > 1) {
            list.postDelayed(scrollToNextRunnable, autoScrollTimeoutMs)
        }
    }

    companion object {
        private const val bannerAspect = 16f / 9f
        private const val autoScrollTimeoutMs = 5000L
    }
}
