package com.talnemex.v3.items;

import android.content.Context;
import android.support.annotation.Nullable;

import com.talnemex.baselib.parcelables.IImage;
import com.talnemex.data.ChannelData;
import com.talnemex.data.epgapi.EventData;

import java.util.Date;

/**
 * One EPG event of a channel. Whether it is past, current or future is worked out against the
 * time of each call.
 */
public class EventItem {
    private final ChannelData mChannel;
    private final EventData mData;
    private final boolean mCatchupAvailable;
    private OnItemChangedListener mOnItemChangedListener;

    /**
     * @param catchupAvailable the channel keeps this event in its archive once it has ended
     */
    public EventItem(@Nullable ChannelData channel, EventData data, boolean catchupAvailable) {
        mChannel = channel;
        mData = data;
        mCatchupAvailable = catchupAvailable;
    }

    @Nullable
    public EventData getData() {
        return mData;
    }

    public String getId() {
        return mData.getId();
    }

    public String getTitle() {
        return mData.getName();
    }

    public Date getStartTime() {
        return mData.getStartDate();
    }

    public Date getEndTime() {
        return mData.getEndDate();
    }

    public String getChannelName() {
        return mChannel != null ? mChannel.getName() : mData.getChannelName();
    }

    public IImage getPreview() {
        return mData.getImage("preview");
    }

    public boolean isPast() {
        return getEndTime().getTime() <= System.currentTimeMillis();
    }

    public boolean isFuture() {
        return getStartTime().getTime() > System.currentTimeMillis();
    }

    public boolean isCurrent() {
        return !isPast() && !isFuture();
    }

    public boolean isCatchup() {
        return mCatchupAvailable && isPast();
    }

    /**
     * Percent of the event already shown: 0 before it starts, 100 once it has ended.
     */
    public int getProgress(Context context) {
        final long start = getStartTime().getTime();
        final long duration = getEndTime().getTime() - start;
        if (duration <= 0)
            return isPast() ? 100 : 0;
        return (int) Math.max(0, Math.min(100, (System.currentTimeMillis() - start) * 100 / duration));
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        mOnItemChangedListener = onItemChangedListener;
    }

    public interface OnItemChangedListener {
        void onItemChanged();
    }
}
