/*
 * Loads the catch-up events for one channel in time chunks of at most 12 hours, moving forward
 * from the start of the channel's catch-up window toward now. loadItems starts the channel fetch,
 * if only an id is known, and the blackout fetch side by side. Whichever finishes last triggers
 * loadNext through loadItemsIfReady. Each chunk's events are filtered against catch-up
 * availability and blackout intervals before reaching the base list. Parcelling keeps the events,
 * channel, progress time and id, but not the blackouts, so those are fetched again after restore.
 */
package com.talnemex.api.lists;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.talnemex.api.Api;
import com.talnemex.api.util.OneItemResponse;
import com.talnemex.data.ChannelData;
import com.talnemex.data.epgapi.BlackoutData;
import com.talnemex.data.epgapi.EventData;
import com.talnemex.utils.EpgUtils;
import com.talnemex.utils.EventsLoadingHelper;
import com.talnemex.utils.IntervalST;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.SuppressErrorSubscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;

public class CatchupDataList extends DataListBase<EventData> {
    /**
     * Largest time span requested in one events call.
     */
    private final static long PAGINATION_INTERVAL = TimeUnit.HOURS.toMillis(12);

    private boolean mLoadInProgress = false;
    private boolean mLoadChannelInProgress = false;
    private boolean mLoadBlackoutInProgress = false;
    private ChannelData mChannel;
    /**
     * Rounded end of the last requested window. Zero means nothing has been requested yet. Loading
     * stops while it is later than the current time.
     */
    private long mLastEndTime;
    private String mChannelId;
    private IntervalST<BlackoutData> mBlackouts;

    /**
     * Read order must match writeToParcel: events, channel, last end time, channel id.
     */
    public CatchupDataList(Parcel source) {
        super();
        source.readTypedList(mData, EventData.CREATOR);
        mChannel = readParcelableItem(source, ChannelData.CREATOR);
        mLastEndTime = source.readLong();
        mChannelId = source.readString();
    }

    public CatchupDataList(@NonNull ChannelData channel) {
        super();
        mChannelId = channel.getId();
        mChannel = channel;
    }

    public CatchupDataList(String channelId) {
        super();
        mChannelId = channelId;
    }

    public ChannelData getChannel() {
        return mChannel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mData);
        writeParcelableItem(mChannel, flags, dest);
        dest.writeLong(mLastEndTime);
        dest.writeString(mChannelId);
    }

    @Override
    public void loadItems() {
        if (!mLoadInProgress) {
            loadChannelIfNeeded();
            // Uses mChannelId, so when only an id was given the blackout request runs in parallel
            // with the channel request.
            loadBlackoutIfNeeded();
            loadItemsIfReady();
        }
    }

    private void loadChannelIfNeeded() {
        if (!mLoadChannelInProgress) {
            if (mChannel == null) {
                mLoadChannelInProgress = true;
                new Api().getChannel(mChannelId).subscribe(new SuppressErrorSubscriber<OneItemResponse<ChannelData>>() {
                    @Override
                    public void call(OneItemResponse<ChannelData> response) {
                        mLoadChannelInProgress = false;
                        mChannel = response.getData();
                        mChannelId = mChannel.getId();
                        // Proceeds only if the blackouts have already arrived; otherwise the
                        // blackout callback will start loading.
                        loadItemsIfReady();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadChannelInProgress = false;
                        super.onError(e);
                    }
                });
            }
        }
    }

    private void loadBlackoutIfNeeded() {
        // After a failed fetch mBlackouts stays null, so no events load until a later loadItems
        // call fetches them again.
        if (!mLoadBlackoutInProgress && mBlackouts == null) {
            mLoadBlackoutInProgress = true;
            new Api().getCatchupBlackouts(mChannelId).subscribe(new SuppressErrorSubscriber<IntervalST<BlackoutData>>() {
                @Override
                public void call(IntervalST<BlackoutData> intervalSTBlackoutData) {
                    mLoadBlackoutInProgress = false;
                    mBlackouts = intervalSTBlackoutData;
                    loadItemsIfReady();
                }

                @Override
                public void onError(Throwable e) {
                    mLoadBlackoutInProgress = false;
                    super.onError(e);
                }
            });
        }
    }

    private void loadItemsIfReady() {
        if (mBlackouts != null && mChannel != null)
            loadNext();
    }

    private void loadNext() {
        if (!mLoadInProgress) {
            long currentTime = System.currentTimeMillis();
            long endTime = currentTime + TimeUnit.MINUTES.toMillis(15);
            if (mLastEndTime <= currentTime) {
                mLoadInProgress = true;
                // The first window starts one catch-up period before now plus 15 minutes. Example:
                // a 7-day period at 10:07 gives 10:22 seven days ago, capped to end at 22:22 that
                // day, then rounded to 10:15–22:15. The next call starts at 22:15.
                long startTime = endTime - mChannel.getCatchupAvailabilityPeriod(TimeUnit.MILLISECONDS);
                if (mLastEndTime > 0)
                    startTime = mLastEndTime;
                if (startTime + PAGINATION_INTERVAL < endTime)
                    endTime = startTime + PAGINATION_INTERVAL;

                startTime = roundTo15Minutes(startTime);
                // Once the end is rounded past now, for example 10:22 becoming 10:15 at 10:07,
                // further calls do nothing until the clock passes it.
                mLastEndTime = endTime = roundTo15Minutes(endTime);
                LogTv.d(this, "load catchup chunk:", new Date(startTime));
                EventsLoadingHelper.loadEvents(mChannel,
                        startTime,
                        endTime).subscribe(new EventsSubscriber() {
                    @Override
                    protected void onItemsLoaded(List<EventData> eventDatas) {
                        mLoadInProgress = false;
                        LogTv.d(this, "catchup items loaded count:", eventDatas.size());
                        // An empty chunk immediately requests the next one, so gaps with no events
                        // are skipped without waiting for another loadItems call.
                        if (eventDatas.size() == 0)
                            loadNext();
                        else
                            addDataItems(eventDatas);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // mLastEndTime has already moved past this window, so the next call
                        // requests the following chunk.
                        mLoadInProgress = false;
                    }
                });
            }
        }
    }

    // Moves the minute field down to the quarter-hour mark at or before it
    private long roundTo15Minutes(long time) {
        // Only the minute field changes; seconds and milliseconds are kept, so 10:22:30 becomes
        // 10:15:30.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int roundedMinutes = calendar.get(Calendar.MINUTE);
        if (roundedMinutes == 0)
            roundedMinutes = 0;
        else
            roundedMinutes = roundedMinutes / 15 * 15;
        calendar.set(Calendar.MINUTE, roundedMinutes);
        return calendar.getTimeInMillis();
    }

    @Override
    public void addDataItems(List<EventData> data) {
        ArrayList<EventData> result = new ArrayList<>();
        if (data != null)
            for (EventData event : data) {
                // Events still in catch-up are kept unless they overlap a blackout. Events running
                // now are kept even inside a blackout.
                if ((EpgUtils.isCatchup(event, mChannel) && !isBlackoutRestricted(event))
                        || EpgUtils.isCurrent(event)) {
                    event.setLoadedChannel(mChannel);
                    result.add(event);
                }
            }
        super.addDataItems(result);
    }

    private boolean isBlackoutRestricted(EventData event) {
        // An event overlapping any blackout interval on the millisecond time line counts as
        // restricted.
        return mBlackouts != null
                && !mBlackouts.isEmpty()
                && mBlackouts.intersects(event.getStartDate().getTime(), event.getEndDate().getTime());
    }

    @Override
    public int getTotalCount() {
        // Reports no fixed total, since more chunks can always follow as time advances.
        return Integer.MAX_VALUE;
    }

    public static final Parcelable.Creator<CatchupDataList> CREATOR
            = new Parcelable.Creator<CatchupDataList>() {
        public CatchupDataList createFromParcel(Parcel in) {
            return new CatchupDataList(in);
        }

        public CatchupDataList[] newArray(int size) {
            return new CatchupDataList[size];
        }
    };

    /**
     * Collects every emitted list and hands the combined result to onItemsLoaded once, on
     * completion. On error the items are dropped and onItemsLoaded is not called. The list is
     * never cleared, so each load needs a new subscriber.
     */
    protected abstract static class EventsSubscriber extends Subscriber<List<EventData>> {
        private ArrayList<EventData> mItems = new ArrayList<>();

        @Override
        public void onCompleted() {
            onItemsLoaded(mItems);
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(List<EventData> eventDatas) {
            mItems.addAll(eventDatas);
        }

        protected abstract void onItemsLoaded(List<EventData> eventDatas);
    }
}
