/*
 * Shows one page per item of the list last passed to updateItems. instantiateItem inflates the
 * layout without attaching it, gets a holder for that view and position, binds the item, and adds
 * the view to the container itself. The inflated view also serves as the page key, which
 * destroyItem removes and isViewFromObject matches by identity.
 */
package com.talnemex.utils

import android.support.annotation.LayoutRes
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A pager of one page per item, each page inflated from the layout and bound by its holder.
 */
class ViewHolderPagerAdapter<T>(
    @LayoutRes private val layout: Int,
    private val title: (T) -> String,
    private val createHolder: (View, Int) -> ViewHolder<T>
) : PagerAdapter() {
    /**
     * Stays empty until updateItems is called, so the pager shows no pages before then.
     */
    private var items: List<T> = emptyList()

    abstract class ViewHolder<T>(val itemView: View, val position: Int) {
        abstract fun bind(item: T)
    }

    fun updateItems(newItems: List<T>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getPageTitle(position: Int): CharSequence = title(items[position])

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(layout, container, false)
        createHolder(view, position).bind(items[position])
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) = container.removeView(page as View)

    override fun isViewFromObject(view: View, page: Any) = view === page
}
