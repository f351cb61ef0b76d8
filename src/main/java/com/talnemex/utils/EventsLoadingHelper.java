/*
 * Builds RxJava streams of program events for sets of channels, serving from the local cache where
 * it can and from the network for the rest. getEventsPool asks the cache provider about each
 * channel id. Channels with no cached result are fetched through Api in pages, using the
 * current-events endpoint when the window is about one minute around now and the time-range
 * endpoint otherwise. The stream emits the cached list first and then one list for each network
 * page. The public loaders subscribe on the io scheduler and deliver on the Android main thread.
 * The day helpers treat local 05:00 as the boundary between broadcast days.
 */
package com.talnemex.utils;

import android.support.annotation.NonNull;

import com.talnemex.api.Api;
import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.data.ChannelData;
import com.talnemex.data.epgapi.EventData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EventsLoadingHelper {

    public static final String LOG_TAG = "EventsLoadingHelper";

    /**
     * Page size for every network request, whatever limit the caller passed; the caller's limit
     * only shapes the cache lookup.
     */
    public static final int MAX_CHANNELS_LIMIT = 50;
    private static final int EVENTS_PER_CHANNEL_LIMIT = 1;

    /**
     * A limit other than 0 or Integer.MAX_VALUE makes the cache look up that many events from now.
     * The now to now+1 window makes any network load choose the current-events endpoint.
     */
    public static Observable<List<EventData>> loadCurrentEvents(List<ChannelData> channels, int limit) {
        long nowTime = System.currentTimeMillis();

        return getEventsPool(channels, nowTime, nowTime, nowTime + 1, limit, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<List<EventData>> loadCurrentEvents(Set<String> idList) {
        return loadCurrentEvents(idList, EVENTS_PER_CHANNEL_LIMIT);
    }

    private static Observable<List<EventData>> loadCurrentEvents(Set<String> idList, int limit) {
        long nowTime = System.currentTimeMillis();

        return getEventsPool(idList, nowTime, nowTime, nowTime + 1, limit, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Nothing loads until the Single emits its channel; its error also ends the returned stream.
     */
    public static Observable<List<EventData>> loadEvents(Single<ChannelData> single, final long startTime, final long endTime) {
        return single.toObservable().flatMap(new Func1<ChannelData, Observable<? extends List<EventData>>>() {
            @Override
            public Observable<? extends List<EventData>> call(ChannelData channelData) {
                return loadEvents(channelData, startTime, endTime);
            }
        });
    }

    /**
     * Passing limit 0 makes the cache look up by the startTime to endTime window instead of by
     * count.
     */
    public static Observable<List<EventData>> loadEvents(ChannelData channelData, long startTime, long endTime) {
        return getEventsPool(Collections.singletonList(channelData), startTime, startTime, endTime, 0, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static boolean isNeedToLoadOnlyCurrentEvents(long startTime, long endTime) {
        final long timeAccuracyValue = 60 * 1000;
        // The absolute value of start+end-2*now is twice the distance from the window's midpoint
        // to now. With the span also capped at 60 s, the window must be at most a minute wide and
        // centred within 30 s of now. For example, now..now+1 gives roughly 1 ms and passes, while
        // a whole day fails.
        long calculatedCurrentTime = Math.abs(startTime + endTime - 2 * System.currentTimeMillis());
        long timeDiff = Math.abs(startTime - endTime);

        boolean result = calculatedCurrentTime < timeAccuracyValue && timeDiff <= timeAccuracyValue;

        LogTv.d(LOG_TAG, "EventsLoadingHelper isNeedToLoadOnlyCurrentEvents() called, "
                + "startTime = ", startTime, " endTime = ", endTime, " result = ", result);

        return result;
    }

    /**
     * The end of day N is the start of day N+1. For example, offset 0 at 14:00 on day D gives
     * 05:00 on D+1.
     */
    public static long getDayEndTime(int dayOffset, long currentTime) {
        return getDayStartTime(dayOffset + 1, currentTime);
    }

    public static long getDayStartTime(int dayOffset, long currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        // Hours 00:00 to 04:59 belong to the previous broadcast day. For example, 03:00 on day D
        // with offset 0 gives 05:00 on D-1, and offset 1 gives 05:00 on D.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 5) {
            calendar.add(Calendar.DATE, -1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.add(Calendar.DATE, dayOffset);

        // Returns local 05:00 of the chosen day.
        return calendar.getTimeInMillis();
    }

    public static Observable<List<EventData>> getEventsPool(@NonNull List<ChannelData> channelList, long currentTime,
                                                             long startTime, long endTime, int limit, boolean cachedOnly) {
        // Ids are collected into a set, so channels with duplicate ids are looked up and fetched
        // only once.
        Set<String> channelIdList = new HashSet<>();
        for (ChannelData channelData : channelList) {
            channelIdList.add(channelData.getId());
        }

        return getEventsPool(channelIdList, currentTime, startTime, endTime, limit, cachedOnly);
    }

    @NonNull
    private static Observable<List<EventData>> getEventsPool(@NonNull Set<String> channelIdList, long currentTime,
                                                             long startTime, long endTime, int limit, boolean cachedOnly) {
        List<EventData> allEventsList = new ArrayList<>();
        Set<String> channelsReallyNeedToLoadEvents = new HashSet<>();
        // fillValidEvents fills allEventsList in place and returns the set of ids that the cache
        // could not answer.
        channelsReallyNeedToLoadEvents = fillValidEvents(channelIdList, allEventsList, channelsReallyNeedToLoadEvents,
                currentTime, startTime, endTime, limit, cachedOnly);

        Observable<List<EventData>> fetchEventsObservable;

        if (channelsReallyNeedToLoadEvents.isEmpty()) {
            LogTv.d(LOG_TAG, "EventsLoadingHelper getEventsPool(): All events found locally for ",
                    channelIdList.size(), "channels");
            // Everything came from the cache, so the stream emits that single list and completes.
            fetchEventsObservable = Observable.just(allEventsList);
        } else {
            LogTv.d(LOG_TAG, "EventsLoadingHelper getEventsPool():"
                    + "Need to load events for channels.size - "
                    + channelsReallyNeedToLoadEvents.size(),
                    " all channels - ",
                    channelIdList.size());
            // Emits the cached list, possibly empty, before the network pages, so subscribers get
            // several lists in sequence rather than one merged list.
            fetchEventsObservable = Observable.just(allEventsList)
                    .concatWith(loadEvents(channelsReallyNeedToLoadEvents, startTime, endTime, 0, MAX_CHANNELS_LIMIT));
        }
        return fetchEventsObservable;
    }


    public static Observable<List<EventData>> loadEvents(@NonNull final Set<String> channelGciList, final long startTime,
                                                         final long endTime, final int offset, final int limit) {
        Observable<ListItemsResponse<EventData>> eventsFetchObservable;

        if (isNeedToLoadOnlyCurrentEvents(startTime, endTime)) {
            LogTv.d(LOG_TAG, "EventsLoadingHelper loadEvents(): loading CURRENT events, startTime = ",
                    formatDate(startTime), " endTime = ", formatDate(endTime));
            eventsFetchObservable = new Api().getCurrentEvents(channelGciList, offset, limit);
        } else {
            LogTv.d(LOG_TAG, "EventsLoadingHelper loadEvents(): loading events for time, startTime = ",
                    formatDate(startTime), " endTime = ", formatDate(endTime));
            // Both ends are rounded down to a quarter-hour by modifyTime before they are formatted
            // for the request.
            eventsFetchObservable = new Api().getEvents(channelGciList,
                    DateFormatHelper.formatDateString(modifyTime(startTime)), DateFormatHelper.formatDateString(modifyTime(endTime)), offset, limit);
        }
        // concatMap keeps the pages in request order, because each next page is subscribed only
        // after the current one.
        return eventsFetchObservable.concatMap(new Func1<ListItemsResponse<EventData>, Observable<? extends List<EventData>>>() {
            @Override
            public Observable<? extends List<EventData>> call(ListItemsResponse<EventData> response) {
                Observable<List<EventData>> eventsByChannelObservable;

                // While pagination reports in progress, this page's data is emitted and the method
                // recurses from the response's next offset with the same channels, window and page
                // size.
                if (response.getMeta().getPagination().inProgress()) {
                    LogTv.d(LOG_TAG, "EventsLoadingHelper observable isNeedToLoadMore() returned true, size = ", response.getData().size());
                    eventsByChannelObservable = Observable.just(response.getData())
                            .concatWith(loadEvents(channelGciList, startTime, endTime, response.getPaginationLoadingOffset(), limit));
                } else {
                    LogTv.d(LOG_TAG, "EventsLoadingHelper observable isNeedToLoadMore() returned false, response size = ", response.getData().size());
                    eventsByChannelObservable = Observable.just(response.getData());
                }
                return eventsByChannelObservable;
            }
        });
    }

    private static long modifyTime(long time) {
        // Takes the milliseconds into the hour, then into the quarter-hour, and subtracts them.
        // For example, xx:37:20 leaves 7 min 20 s (440000 ms) over the quarter, so the result is
        // xx:30:00.
        return time - time % 3600000L % 900000L;
    }

    private static Set<String> fillValidEvents(Set<String> channelIdList, List<EventData> eventsList,
                                               Set<String> channelIsNeedToLoadEvents, long nowTime, long startTime,
                                               long endTime, int limit, boolean cachedOnly) {
        for (String channelId : channelIdList) {
            Collection<EventData> cachedEventsList;

            // A limit of 0 or Integer.MAX_VALUE means a time-window lookup; any other value means
            // a count-from-now lookup.
            if (limit == 0 || limit == Integer.MAX_VALUE) {
                cachedEventsList = CastProvider.getInstance().getEvents(channelId, startTime, endTime, cachedOnly);
            } else {
                cachedEventsList = CastProvider.getInstance().getEvents(channelId, nowTime, limit, cachedOnly);
            }

            // Only null marks a channel for loading. An empty collection counts as answered and is
            // not fetched again.
            if (cachedEventsList != null) {
                eventsList.addAll(cachedEventsList);
            } else {
                channelIsNeedToLoadEvents.add(channelId);
            }
        }
        return channelIsNeedToLoadEvents;
    }

    public static String formatDate(long date) {
        return DateFormatHelper.formatDateString(new Date(date));
    }
}
