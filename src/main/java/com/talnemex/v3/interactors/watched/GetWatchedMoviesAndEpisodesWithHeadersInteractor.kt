package com.talnemex.v3.interactors.watched

import android.text.format.DateFormat
import android.text.format.DateUtils
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.interactors.list.GetChunkInteractor
import com.talnemex.v3.items.ContinueWatchingHeader
import com.talnemex.v3.items.ItemsChunk
import com.talnemex.v3.items.ShortWatchedItem
import com.talnemex.v3.items.params.PaginationParams
import rx.Single
import java.util.Date

/**
 * This interactor is responsible for loading list of watched movies and episodes and insert headers with dates
 * Header will be injected even between list items. A new header is inserted before each item whose date label
 * differs from the previous header
 *
 * Example:
 *
 * 1 January -- Header
 * MovieA
 * EpisodeB from MovieC
 *
 * 2 January -- Header
 * MovieD
 */

class GetWatchedMoviesAndEpisodesWithHeadersInteractor : GetChunkInteractor<PaginationParams, Any> {
    private val getWatchedInteractor = GetWatchedMoviesAndEpisodesInteractor()

    override fun interact(params: PaginationParams): Single<ItemsChunk<PaginationParams, Any>> =
        getWatchedInteractor.interact(params)
            .map { chunk -> chunk.copy(items = createListWithHeaders(chunk.items)) }

    /**
     * Headers are built per chunk, so a chunk whose first item shares the date of the previous
     * chunk's last item repeats that header.
     */
    private fun createListWithHeaders(source: List<Any>): List<Any> {
        val list = mutableListOf<Any>()
        var header: ContinueWatchingHeader? = null
        source.forEach { item ->
            val text = if (item is ShortWatchedItem) getLastUpdateDateLabel(item.updatedAt) else null
            // Items that aren't ShortWatchedItem or have no date get no header and keep the
            // current one. Labels are compared only with the last header, so a date seen again
            // later gets another header.
            if (text != header?.text && text != null) {
                header = ContinueWatchingHeader(text)
                list.add(header!!)
            }
            list.add(item)
        }

        return list
    }

    private fun getLastUpdateDateLabel(updateDate: Date?): String? {
        return when {
            updateDate == null -> null
            DateUtils.isToday(updateDate.time) -> TvApplication.getInstance().getString(R.string.today)
            else -> DateFormat.format(headerFormat, updateDate.time).toString()
        }
    }

    companion object {
        private const val headerFormat = "d MMMM yyyy"
    }
}
