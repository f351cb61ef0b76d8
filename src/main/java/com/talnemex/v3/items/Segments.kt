/*
 * Rows of search results, matches and a product's content. The first two take their diff-list id
 * as given; the product row borrows its product's id, so two rows for one product compare as the
 * same item.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class SearchResultSegmentItem(override val id: String, override val items: List<Any>) : SegmentItem, WithId

data class MatchesSegmentItem(override val id: String, override val items: List<Any>) : SegmentItem, WithId

data class ContentByProductSegment(val product: NamedItem, override val items: List<Any>) : SegmentItem, WithId {
    override val id get() = product.id
}
