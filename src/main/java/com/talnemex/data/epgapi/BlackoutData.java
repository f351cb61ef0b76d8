package com.talnemex.data.epgapi;

import com.talnemex.utils.DateFormatHelper;

import java.util.Date;

/**
 * A time a channel's catch-up may not show.
 */
public class BlackoutData {
    String start_at;
    String end_at;

    public Date getStartDate() {
        return DateFormatHelper.parseDateString(start_at);
    }

    public Date getEndDate() {
        return DateFormatHelper.parseDateString(end_at);
    }
}
