/*
 * Holds the events of one channel-guide day, identified by a day offset that is handed to
 * EventsLoadingHelper with the current time. The list has three states: null means loading, empty
 * means unavailable, and non-empty means loaded. setEventsList and clean both change the state and
 * then notify the single optional listener.
 */
package com.talnemex.v3.items;

import com.talnemex.utils.EventsLoadingHelper;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ChannelDayGuideItem {
    private OnItemChangedListener mOnItemChangedListener;
    private List<EventItem> mEvents;
    private int mDaysOffset;


    public ChannelDayGuideItem(int daysOffset) {
        mDaysOffset = daysOffset;
    }

    public int getDaysOffset() {
        return mDaysOffset;
    }

    public void setEventsList(List<EventItem> events) {
        mEvents = events;

        notifyListener();
    }

    public boolean isLoading() {
        return mEvents == null;
    }

    public boolean isUnavailable() {
        return mEvents != null && mEvents.isEmpty();
    }

    @Nullable
    public List<EventItem> getEvents() {
        return mEvents;
    }

    /**
     * Start and end are recomputed from the system clock on every call, so both values move once
     * the current day changes.
     */
    public long getStartTime() {
        return EventsLoadingHelper.getDayStartTime(mDaysOffset, System.currentTimeMillis());
    }

    public long getEndTime() {
        return EventsLoadingHelper.getDayEndTime(mDaysOffset, System.currentTimeMillis());
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        this.mOnItemChangedListener = onItemChangedListener;
    }

    private void notifyListener() {
        if (mOnItemChangedListener != null)
            mOnItemChangedListener.onItemChanged();
    }

    /**
     * Returns the item to the loading state, and the listener sees this as a change like any
     * other.
     */
    public void clean() {
        mEvents = null;

        notifyListener();
    }

    public interface OnItemChangedListener {
        void onItemChanged();
    }
}
