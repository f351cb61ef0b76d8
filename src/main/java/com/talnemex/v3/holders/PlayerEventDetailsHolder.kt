/*
 * Fills a player screen's event details area: a vertical list of a header row, the offered
 * products and a footer row, plus a pager of up to two event tabs (upcoming airings and available
 * recordings). The views and both adapters are wired once in the constructor, and renderContent
 * then rebuilds list contents, pager pages and view visibility on each call. A null content clears
 * only the header list and leaves the pager and tab views as they were. The click callbacks passed
 * to the constructor reach the product rows and each pager page's event rows.
 */
package com.talnemex.v3.holders

import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.utils.disableDefaultChangeAnimation
import com.talnemex.utils.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.EventDetailsFooterItem
import com.talnemex.v3.items.EventDetailsHeaderItem
import com.talnemex.v3.items.HeaderItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.viewholders.EventDetailsEventViewHolder
import com.talnemex.v3.viewholders.EventDetailsFooterViewHolder
import com.talnemex.v3.viewholders.EventDetailsHeaderViewHolder
import com.talnemex.v3.viewholders.HeaderViewHolder
import com.talnemex.v3.viewholders.ProductViewHolder
import com.talnemex.widgets.ViewPagerTv6

class PlayerEventDetailsHolder(
        rootView: View,
        onProductClick: (ProductItem) -> Unit,
        onPayButtonClick: (ProductItem) -> Unit,
        onEventClick: (ProgramEventItem) -> Unit,
        onReminderClick: (ProgramEventInfoItem) -> Unit
) {
    /**
     * Each of these views must exist in rootView, or the non-null assertion throws while the
     * holder is being built.
     */
    private val list: RecyclerView = rootView.findViewById(R.id.headerList)!!
    private val tabs: TabLayout = rootView.findViewById(R.id.tabs)!!
    private val title: TextView = rootView.findViewById(R.id.pagerTitle)!!
    private val pager: ViewPagerTv6 = rootView.findViewById(R.id.pager)!!
    private val pagerContainer: LinearLayout = rootView.findViewById(R.id.pagerContainer)!!

    /**
     * Each page takes its title from the tab's string resource and gets its own EventsViewHolder,
     * which passes the event and reminder callbacks on to its rows.
     */
    private val pagerAdapter = ViewHolderPagerAdapter<EventsTab>(
            R.layout.item_event_details_events_list,
            { rootView.resources.getString(it.title) },
            { view, position -> EventsViewHolder(view, position, onEventClick, onReminderClick) }
    )

    /**
     * Each item type maps to a layout and a view holder; only product rows receive the product and
     * pay callbacks.
     */
    private val adapter = DiffAdapter.create {
        register<ProductItem>(R.layout.item_product_v2, { ProductViewHolder(it, onProductClick, onPayButtonClick) })
        register<EventDetailsHeaderItem>(R.layout.item_catchup_details_header) { EventDetailsHeaderViewHolder(it) }
        register<EventDetailsFooterItem>(R.layout.item_catchup_details_footer) { EventDetailsFooterViewHolder(it) }
        register<HeaderItem>(R.layout.item_header_v5) { HeaderViewHolder(it) }
    }

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
    }

    //region Business logic

    fun renderContent(content: PlayerScreen.Content.Event?, products: List<ProductItem>) {
        if (content == null) {
            adapter.clean()
        } else {
            // Rows keep this order: header, every product, then footer, so two products give four
            // rows.
            adapter.showItems(listOfNotNull(
                    EventDetailsHeaderItem(content.item.info),
                    *products.toTypedArray(),
                    EventDetailsFooterItem(content.item.info, content.item.program)
            ))

            // An empty list becomes null so that its tab is left out.
            val futureTab = content.item.futureEvents.takeIf { it.isNotEmpty() }
            val catchupTab = content.item.availableCatchups.takeIf { it.isNotEmpty() }

            // Upcoming airings come first and recordings second; if both lists are empty, tabList
            // is empty.
            val tabList = listOfNotNull(
                    futureTab?.let { EventsTab(R.string.next_air, it) },
                    catchupTab?.let { EventsTab(R.string.available_records, it) }
            )

            pagerAdapter.updateItems(tabList)
            // The adapter is set again after its pages are replaced, on every render.
            pager.adapter = pagerAdapter

            // No tabs hides the whole pager block. One tab shows a plain title in place of the tab
            // strip: with only recordings, the title reads the available_records string. Two tabs
            // show the strip and hide the title.
            pagerContainer.setVisible(tabList.size > 0)
            title.setVisible(tabList.size == 1)
            title.text = tabList.firstOrNull()?.let { title.resources.getString(it.title) }
            tabs.setVisible(tabList.size > 1)
            // The tabs are rebuilt from the pager adapter's page titles. Fixed mode gives each tab
            // an equal share of the width.
            tabs.setupWithViewPager(pager)
            tabs.tabMode = TabLayout.MODE_FIXED
        }
    }

    /**
     * title is a string resource id, resolved when the page title is requested.
     */
    private data class EventsTab(val title: Int, val list: List<ProgramEventItem>)

    //endregion

    //region View Holders

    private class EventsViewHolder(
            itemView: View,
            position: Int,
            onEventClick: (ProgramEventItem) -> Unit,
            onReminderClick: (ProgramEventInfoItem) -> Unit
    ) : ViewHolderPagerAdapter.ViewHolder<EventsTab>(itemView, position) {

        /**
         * Each page holds its own list and adapter, so the two tabs scroll and update
         * independently.
         */
        private val list: RecyclerView = itemView.findViewById(R.id.eventsList)!!

        private val adapter = DiffAdapter.create {
            register<ProgramEventItem>(R.layout.item_catchip_details_event, { EventDetailsEventViewHolder(it, onEventClick, onReminderClick) })
        }

        init {
            list.layoutManager = LinearLayoutManager(itemView.context)
            list.adapter = adapter
            list.isNestedScrollingEnabled = true
            list.disableDefaultChangeAnimation()
        }

        /**
         * The page's rows are replaced with the tab's events through the diff adapter.
         */
        override fun bind(item: EventsTab) {
            adapter.showItems(item.list)
        }
    }

    //endregion
}
