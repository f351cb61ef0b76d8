package com.talnemex.utils;

import com.talnemex.data.epgapi.EventData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of the channels' EPG: each channel's events over the time range that was loaded. A lookup
 * answers null when the cache can't answer it in full, unless cachedOnly asks for what it holds.
 */
public class CastProvider {
    private static final CastProvider sInstance = new CastProvider();
    private static final Comparator<EventData> BY_START = new Comparator<EventData>() {
        @Override
        public int compare(EventData a, EventData b) {
            return a.getStartDate().compareTo(b.getStartDate());
        }
    };
    private final Map<String, Cached> mChannels = new HashMap<>();

    public static CastProvider getInstance() {
        return sInstance;
    }

    /**
     * The events that overlap [from, to).
     */
    public synchronized Collection<EventData> getEvents(String channelId, long from, long to, boolean cachedOnly) {
        Cached cached = mChannels.get(channelId);
        if (!cachedOnly && (cached == null || cached.from > from || cached.to < to))
            return null;
        List<EventData> result = new ArrayList<>();
        if (cached != null)
            for (EventData event : cached.events.values())
                if (event.getEndDate().getTime() > from && event.getStartDate().getTime() < to)
                    result.add(event);
        return result;
    }

    /**
     * limit events, from the one on at now.
     */
    public synchronized Collection<EventData> getEvents(String channelId, long now, int limit, boolean cachedOnly) {
        Cached cached = mChannels.get(channelId);
        List<EventData> result = new ArrayList<>();
        if (cached != null && cached.from <= now)
            for (EventData event : cached.events.values())
                if (event.getEndDate().getTime() > now && result.size() < limit)
                    result.add(event);
        return result.size() < limit && !cachedOnly ? null : result;
    }

    /**
     * Keeps the events as the channel's whole EPG from the first one's start to the last one's
     * end, joined to what is kept when the two ranges meet.
     */
    public synchronized void putEvents(String channelId, List<EventData> events) {
        if (events.isEmpty())
            return;
        List<EventData> sorted = new ArrayList<>(events);
        Collections.sort(sorted, BY_START);
        long from = sorted.get(0).getStartDate().getTime();
        long to = sorted.get(sorted.size() - 1).getEndDate().getTime();
        Cached cached = mChannels.get(channelId);
        if (cached == null || cached.to < from || to < cached.from) {
            cached = new Cached(from, to);
            mChannels.put(channelId, cached);
        }
        cached.from = Math.min(cached.from, from);
        cached.to = Math.max(cached.to, to);
        Map<String, EventData> fresh = new HashMap<>();
        for (EventData event : sorted)
            fresh.put(event.getId(), event);
        for (EventData event : cached.events.values())
            if (!fresh.containsKey(event.getId())
                    && (event.getEndDate().getTime() <= from || event.getStartDate().getTime() >= to))
                sorted.add(event);
        Collections.sort(sorted, BY_START);
        cached.events.clear();
        for (EventData event : sorted)
            if (!cached.events.containsKey(event.getId()))
                cached.events.put(event.getId(), event);
    }

    private static class Cached {
        final Map<String, EventData> events = new LinkedHashMap<>();
        long from;
        long to;

        Cached(long from, long to) {
            this.from = from;
            this.to = to;
        }
    }
}
