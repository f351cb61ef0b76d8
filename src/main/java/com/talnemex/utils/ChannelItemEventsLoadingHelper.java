package com.talnemex.utils;

import com.talnemex.data.ChannelData;
import com.talnemex.data.epgapi.EventData;
import com.talnemex.viewmodel.item.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Loads the events of the channels' EPG pagers around a time (cached ones first) and hands each
 * channel its own, showing its pager again; a channel left without events shows none.
 */
public class ChannelItemEventsLoadingHelper {
    private static final int PAGER_EPG_COUNT = 5;
    private static final long WINDOW_MS = TimeUnit.HOURS.toMillis(6);

    /**
     * The events a pager holds after the current one.
     */
    public static int getPagerEpgCount() {
        return PAGER_EPG_COUNT;
    }

    /**
     * @param delta how the time moved last: the window reaches twice as far that way
     */
    public static Subscription loadEventsForPager(final List<ChannelItem> items, List<ChannelData> channels,
                                                  long time, long delta) {
        long start = time - (delta < 0 ? 2 * WINDOW_MS : WINDOW_MS);
        long end = time + (delta > 0 ? 2 * WINDOW_MS : WINDOW_MS);
        // A channel's events may come over several response pages: each page adds to what it has.
        final Map<String, List<EventData>> byChannel = new HashMap<>();
        return EventsLoadingHelper.getEventsPool(channels, time, start, end, 0, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<EventData>>() {
                    @Override
                    public void call(List<EventData> events) {
                        Set<String> answered = new HashSet<>();
                        for (EventData event : events) {
                            List<EventData> channelEvents = byChannel.get(event.getChannelId());
                            if (channelEvents == null)
                                byChannel.put(event.getChannelId(), channelEvents = new ArrayList<>());
                            channelEvents.add(event);
                            answered.add(event.getChannelId());
                        }
                        for (ChannelItem item : items) {
                            if (answered.contains(item.getId())) {
                                item.updateEventsByData(byChannel.get(item.getId()), PAGER_EPG_COUNT);
                                item.setViewPagerVisible(true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        LogTv.e(EventsLoadingHelper.LOG_TAG, error);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        for (ChannelItem item : items) {
                            if (!byChannel.containsKey(item.getId())) {
                                item.getEventsList().setEmpty();
                                item.setViewPagerEnabled(true);
                                item.setViewPagerVisible(true);
                            }
                        }
                    }
                });
    }
}
