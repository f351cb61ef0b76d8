/*
 * Builds RxJava Func1 converters that turn plain ChannelData into ChannelItem view models, each
 * bound to the CurrentTime passed in.
 */
package com.talnemex.content;

import com.talnemex.data.ChannelData;
import com.talnemex.viewmodel.item.ChannelItem;
import com.talnemex.viewmodel.page.CurrentTime;

import rx.functions.Func1;

/**
 * Factory of converters from plain data into view model items.
 */
public class ContentModelsFactory {

    public static Func1<ChannelData, ChannelItem> getChannelsConverter(final CurrentTime currentTime) {
        return new Func1<ChannelData, ChannelItem>() {
            @Override
            public ChannelItem call(ChannelData o) {
                // Every converted item shares the same captured CurrentTime instance.
                return new ChannelItem(o,currentTime);
            }
        };
    }
}
