/*
 * Wraps one EPG event of a channel for data binding and derives its display text, preview image,
 * air state and progress from the event data. The static init builds items in list order, all
 * sharing one channel. Air state is worked out from the start and end timestamps for a time the
 * caller gives, unless setCurrent has pinned it. Missing dates read as timestamp 0, and an empty
 * event gives empty text, the empty image, not current and progress 0.
 */
package com.talnemex.viewmodel.item;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.talnemex.app.TvApplication;
import com.talnemex.baselib.parcelables.IImage;
import com.talnemex.data.ChannelData;
import com.talnemex.data.ImageData;
import com.talnemex.data.epgapi.EventData;

import java.util.ArrayList;
import java.util.List;

/**
 * One event of a channel's EPG pager. Whether it is on air is asked for a given time, unless it
 * was set to be current whatever the time.
 */
public class EventItem extends BaseObservable {
    private final EventData mData;
    private final ChannelData mChannel;
    /**
     * Null until setCurrent is called; once set, isCurrent returns it for any time, and nothing
     * here sets it back to null.
     */
    private Boolean mForcedCurrent;
    private boolean mRequestFocus;
    private boolean mCatchupAvailable;
    private boolean mPreviewVisible = true;

    public EventItem(EventData data, ChannelData channel) {
        mData = data;
        mChannel = channel;
    }

    public static List<EventItem> init(List<EventData> events, ChannelData channel) {
        List<EventItem> items = new ArrayList<>(events.size());
        for (EventData event : events)
            items.add(new EventItem(event, channel));
        return items;
    }

    public EventData getEventData() {
        return mData;
    }

    public boolean isEmpty() {
        // Counts as empty for a null event, the EMPTY marker or an event without an id; the text,
        // preview, progress and air-state getters check this before they read names or images.
        return mData == null || mData == EventData.EMPTY || TextUtils.isEmpty(mData.getId());
    }

    public long getStartTimeStamp() {
        return mData.getStartDate() != null ? mData.getStartDate().getTime() : 0;
    }

    public long getEndTimeStamp() {
        return mData.getEndDate() != null ? mData.getEndDate().getTime() : 0;
    }

    public boolean isCurrent(long time) {
        // Start is inclusive and end exclusive, so an event from 18:00 to 19:00 is current at
        // 18:00 but not at 19:00.
        return mForcedCurrent != null ? mForcedCurrent : !isEmpty() && time >= getStartTimeStamp() && time < getEndTimeStamp();
    }

    public void setCurrent(boolean current) {
        mForcedCurrent = current;
    }

    @Bindable
    public boolean getRequestFocus() {
        return mRequestFocus;
    }

    public void setRequestFocus(boolean requestFocus) {
        mRequestFocus = requestFocus;
    }

    public boolean isCatchupAvailable() {
        return mCatchupAvailable;
    }

    public void setCatchupAvailable(boolean catchupAvailable) {
        mCatchupAvailable = catchupAvailable;
    }

    @Bindable
    public boolean isPreviewVisible() {
        return mPreviewVisible;
    }

    public void setPreviewVisible(boolean previewVisible) {
        mPreviewVisible = previewVisible;
    }

    public String getName() {
        return isEmpty() ? "" : mData.getName();
    }

    /**
     * The start time and the name, "18:30 Evening News"; the name alone without a start.
     */
    public String getTimeAndName() {
        if (isEmpty() || mData.getStartDate() == null)
            return getName();
        return DateFormat.getTimeFormat(TvApplication.getInstance()).format(mData.getStartDate()) + " " + getName();
    }

    /**
     * The event's preview; the empty image when it has none.
     */
    public IImage getPreview() {
        IImage preview = isEmpty() ? null : mData.getImage("preview");
        return preview != null ? preview : ImageData.EMPTY;
    }

    /**
     * Percent of the event shown by now.
     */
    @Bindable
    public int getProgress() {
        long start = getStartTimeStamp();
        long end = getEndTimeStamp();
        if (isEmpty() || end <= start)
            return 0;
        long now = System.currentTimeMillis();
        // Elapsed time is clamped to the range 0 to the duration before scaling, so it reads 0
        // before the start and 100 after the end; with start 0, end 3,600,000 and now 900,000 the
        // result is 900,000 * 100 / 3,600,000 = 25.
        return (int) (Math.min(Math.max(now - start, 0), end - start) * 100 / (end - start));
    }
}
