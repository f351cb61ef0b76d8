/*
 * Fills a match details screen's single vertical list with the match info row, the offered
 * products, an optional description row and an optional highlights segment. The adapter is wired
 * once in the constructor, and renderContent replaces the rows on each call. The router and the
 * click callbacks reach only the view holders of the matching row types.
 */
package com.talnemex.v3.holders

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.utils.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.HighligtsSegment
import com.talnemex.v3.items.MatchDescriptionItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.HighlightsSegmentViewHolder
import com.talnemex.v3.viewholders.MatchDescriptionViewHolder
import com.talnemex.v3.viewholders.ProgramEventViewHolder as MatchInfoViewHolder
import com.talnemex.v3.viewholders.ProductViewHolder

class PlayerMatchDetailsHolder(
        private val router: Router,
        rootView: View,
        onProductClick: (ProductItem) -> Unit,
        onPayButtonClick: (ProductItem) -> Unit,
        onReminderClick: (ProgramEventInfoItem) -> Unit
) {
    /**
     * The list view must exist in rootView, or the non-null assertion throws during construction.
     */
    private val list: RecyclerView = rootView.findViewById(R.id.list)!!

    /**
     * The match info row uses ProgramEventViewHolder under its local alias, and only highlights
     * rows get the router.
     */
    private val adapter = DiffAdapter.create {
        register<ProgramEventInfoItem>(R.layout.item_match_info) { MatchInfoViewHolder(it, onReminderClick) }
        register<ProductItem>(R.layout.item_product_v2) { ProductViewHolder(it, onProductClick, onPayButtonClick) }
        register<MatchDescriptionItem>(R.layout.item_match_description) { MatchDescriptionViewHolder(it) }
        register<HighligtsSegment>(R.layout.item_highlights_segment) { HighlightsSegmentViewHolder(it, router) }
    }

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
    }

    //region Business logic

    fun renderContent(content: PlayerScreen.Content.Match?, products: List<ProductItem>) {
        // Null content removes every row.
        if (content == null) {
            adapter.clean()
        } else {
            val description = content.item.description
            // An empty highlights list becomes null, so no empty segment row is shown.
            val highlights = content.item.highlights.takeIf { it.isNotEmpty() }
            // Rows keep this order: info, products, description, highlights. With two products and
            // no description or highlights, three rows result.
            adapter.showItems(listOfNotNull(
                    content.item.info,
                    *products.toTypedArray(),
                    description?.let { MatchDescriptionItem(content.item.id, description) },
                    highlights?.let { HighligtsSegment(content.item.id, highlights) }
            ))
        }
    }

    //endregion
}
