package com.talnemex.viewmodel.page;

import android.databinding.BaseObservable;

import com.talnemex.viewmodel.item.EventItem;

/**
 * The time the EPG of a page shows, shared by its channels; a change is told as BR.currentTime.
 */
public abstract class CurrentTime extends BaseObservable {
    public abstract long getCurrentTimeLong();

    /**
     * Moves the time to the event: to now for an event on air, else to its start.
     */
    public abstract void setCurrentByEvent(EventItem event);

    /**
     * Whether the time shown is (about) the time now.
     */
    public abstract boolean isCloseToCurrentNtpTime();

    /**
     * From inclusive, to exclusive.
     */
    public boolean isInInterval(long from, long to) {
        long time = getCurrentTimeLong();
        return time >= from && time < to;
    }
}
