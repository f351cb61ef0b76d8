/*
 * Turns a channel's day guide into observable state for data binding. Each item change copies the
 * loading and unavailable flags, clears the list and builds one EventItemView per event in the
 * background, with reminder ids from LocalRemindersCache. The finished list and the index of the
 * current event are swapped in on the UI thread. A generation counter drops results from rebuilds
 * that a later change has overtaken.
 */
package com.talnemex.v3.view.items

import android.content.Context
import android.databinding.ObservableArrayList
import android.databinding.ObservableBoolean
import android.databinding.ObservableInt
import com.talnemex.cache.LocalRemindersCache
import com.talnemex.smartphone.R
import com.talnemex.utils.subscribeBy
import com.talnemex.utils.ThreadUtils
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.ChannelDayGuideItem
import com.talnemex.v3.items.EventItem
import java.util.Date
import rx.Single

class ChannelDayGuideItemView(item: ChannelDayGuideItem) : ItemViewBase<ChannelDayGuideItem>(item), ChannelDayGuideItem.OnItemChangedListener {
    val isLoading = ObservableBoolean()
    val isUnavailable = ObservableBoolean()

    val items = ObservableArrayList<EventItemView>()
    val currentEventIndex = ObservableInt()

    /**
     * Incremented on each rebuild; a callback whose captured value no longer matches belongs to an
     * older rebuild and is discarded.
     */
    @Volatile
    private var generation = 0

    init {
        item.setOnItemChangedListener(this)
        // Fills the state once at construction, before any change notification arrives.
        onItemChanged()
    }

    override fun onItemChanged() {
        isLoading.set(item.isLoading)
        isUnavailable.set(item.isUnavailable)

        items.clear()
        val current = ++generation
        subscribeBy(createItemViews(item.events ?: emptyList())) {
            if (current == generation) {
                // indexOfFirst gives -1 when no event is current, for example on a past or future
                // day.
                updateInUiThread(updated = it, currentIndex = it.indexOfFirst { it.isCurrent })
            }
        }
    }

    fun getTitle(context: Context): String {
        val start = item.startTime
        val end = item.endTime
        val now = System.currentTimeMillis()
        // "Today" when now lies in [start, end); otherwise the midpoint is formatted, so the date
        // shown is inside the range rather than on its edge.
        return if (start <= now && end > now) {
            context.getString(R.string.today)
        } else {
            UiDateHelper.getDayOfWeekAndDayOfMonth(Date((start + end) / 2))
        }
    }

    private fun createItemViews(
        events: List<EventItem>
    ): Single<List<EventItemView>> = LocalRemindersCache
            .getRemindersAsync(events)
            .onErrorReturn { emptyMap() }
            .map { mapping ->
                events.map { EventItemView(it, mapping[it]) }
            }

    private fun updateInUiThread(updated: List<EventItemView>, currentIndex: Int) {
        ThreadUtils.runOnUiThread {
            items.clear()
            items.addAll(updated)
            currentEventIndex.set(currentIndex)
        }
    }
}
