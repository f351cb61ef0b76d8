/*
 * Turns a page into one observable state. Each block is mapped by its type to an observable list
 * of items, and all of them are combined, so the page re-emits whenever any block emits. That
 * result is paired with a vote offer only on the main page. Pages that aren't PageItem.Blocks give
 * an empty list.
 */
package com.talnemex.v3.interactors.pages.blocks

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.DateFormatHelper
import com.talnemex.v3.contracts.BlocksPage
import com.talnemex.v3.entities.EventReminders
import com.talnemex.v3.interactors.ObserveBannersWithoutScrollingInteractor
import com.talnemex.v3.interactors.collections.GetCollectionItemsInteractor
import com.talnemex.v3.interactors.vote.ObserveVoteOfferInteractor
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.HeaderItem
import com.talnemex.v3.items.PageBlockItem
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.items.VoteOfferState
import com.talnemex.v3.items.params.CollectionItemsParams
import rx.Observable
import java.util.concurrent.TimeUnit

/**
 * The items of a blocks page, block after block: a collection's row ("collection", by the
 * collection's id), a page's banners ("banners", by the page's id), a channel's coming programmes
 * with their reminders ("events", by the channel's id). Only the main page offers the vote.
 */
class ObserveBlocksPageStateInteractor(
    private val observeVoteOffer: ObserveVoteOfferInteractor
) : ObservableInteractor<BlocksPage.State, PageItem> {

    override fun interact(params: PageItem): Observable<BlocksPage.State> {
        val page = params as? PageItem.Blocks
        val blocks = page?.blocks.orEmpty().map { observeBlock(it) }
        // combineLatest waits until every block has emitted once, so a block that never emits
        // holds back the page. Zero blocks get an explicit empty list, since combineLatest with no
        // sources would emit nothing. Block lists are flattened in block order.
        val items = if (blocks.isEmpty()) Observable.just(emptyList())
        else Observable.combineLatest(blocks) { lists -> lists.flatMap { it as List<*> }.filterNotNull() }
        // Other pages get a single null offer, so the outer combineLatest can still emit.
        val voteOffer = if (page?.isMain == true) observeVoteOffer.interact(NoParams()) else Observable.just<VoteOfferState?>(null)
        return Observable.combineLatest(items, voteOffer) { list, offer -> BlocksPage.State(list, offer) }
    }

    private fun observeBlock(block: PageBlockItem): Observable<List<Any>> = when (block.type) {
        // Only the first chunk is loaded; the row's more-items flag is true when that chunk has
        // next-chunk params.
        COLLECTION -> GetCollectionItemsInteractor().interact(CollectionItemsParams(block.id)).toObservable()
            .map { listOf(CollectionWithItems(ShortCollectionItem(block.id, block.title), it.items, it.nextChunkParams != null)) }
        // A null banner value becomes an empty list, so the block still emits.
        BANNERS -> ObserveBannersWithoutScrollingInteractor(block.id).interact(NoParams()).map { listOfNotNull(it) }
        EVENTS -> {
            // The window is the 24 hours from when the block's stream is built, with at most
            // EVENTS_LIMIT (10) events from offset 0. A header is placed before them only when the
            // block has a title.
            val now = System.currentTimeMillis()
            Api().getEvents(block.id, DateFormatHelper.formatDateString(now),
                DateFormatHelper.formatDateString(now + TimeUnit.DAYS.toMillis(1)), 0, EVENTS_LIMIT)
                .switchMap { EventReminders.observeTypes(it.data) }
                .map { events -> listOfNotNull<Any>(block.title?.let { HeaderItem(it) }) + events }
        }
        else -> Observable.just(emptyList())
    }

    companion object {
        const val COLLECTION = "collection"
        const val BANNERS = "banners"
        const val EVENTS = "events"
        private const val EVENTS_LIMIT = 10
    }
}
