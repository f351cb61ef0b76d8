/*
 * Decides from the current wall-clock time whether an EPG event is current or lies in its
 * channel's catch-up window.
 */
package com.talnemex.utils;

import com.talnemex.data.ChannelData;
import com.talnemex.data.epgapi.EventData;

import java.util.concurrent.TimeUnit;

public class EpgUtils {

    /**
     * An event that has ended, within the channel's catch-up period.
     */
    public static boolean isCatchup(EventData event, ChannelData channel) {
        long now = System.currentTimeMillis();
        // Example: with a period of 7200000 ms, an event qualifies if it started at most two hours
        // ago and has already ended.
        return event.getEndDate().getTime() <= now
                && event.getStartDate().getTime() >= now - channel.getCatchupAvailabilityPeriod(TimeUnit.MILLISECONDS);
    }

    public static boolean isCurrent(EventData event) {
        return event.isCurrent(System.currentTimeMillis());
    }
}
