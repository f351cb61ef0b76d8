/*
 * Keeps the page's EPG time as an offset from the NTP clock, so the time shown keeps running with
 * the clock; paging to an event resets the offset and notifies currentTime.
 */
package com.talnemex.viewmodel.page;

import com.talnemex.api.Ntp;
import com.talnemex.app.TvApplication;
import com.talnemex.smartphone.BR;
import com.talnemex.viewmodel.item.EventItem;

/**
 * The page's own EPG time: the NTP time, shifted by the event paged to.
 */
public class CurrentTimeImplDeprecated extends CurrentTime {
    private static final long CLOSE_TO_CURRENT_MS = 60_000L;
    private final Ntp mNtp = Ntp.getInstance(TvApplication.getInstance());
    private long mShift;

    @Override
    public long getCurrentTimeLong() {
        return mNtp.getCurrentTimeMillis() + mShift;
    }

    @Override
    public void setCurrentByEvent(EventItem event) {
        long now = mNtp.getCurrentTimeMillis();
        // An event on air gives offset 0, and one starting two hours ahead gives +7,200,000 ms.
        mShift = event.isCurrent(now) ? 0 : event.getStartTimeStamp() - now;
        notifyPropertyChanged(BR.currentTime);
    }

    @Override
    public boolean isCloseToCurrentNtpTime() {
        return Math.abs(mShift) < CLOSE_TO_CURRENT_MS;
    }
}
