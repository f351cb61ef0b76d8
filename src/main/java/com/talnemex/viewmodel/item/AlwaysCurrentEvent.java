package com.talnemex.viewmodel.item;

import com.talnemex.data.ChannelData;
import com.talnemex.data.epgapi.EventData;

/**
 * The placeholder at the end of a channel's pager: no event; current at any time once set so,
 * which tells the channel has no events.
 */
public class AlwaysCurrentEvent extends EventItem {
    public AlwaysCurrentEvent(ChannelData channel) {
        super(EventData.EMPTY, channel);
        setCurrent(false);
    }
}
