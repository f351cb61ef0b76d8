/*
 * A lazily created singleton registry that maps each item model class to a factory that wraps it
 * in its matching view class. Six pairs are registered in the constructor: movie, series,
 * current-EPG channel, trailer, episode and event. Lookup is inherited from Converters.convert,
 * which matches the item's exact runtime class. A subclass of these items finds no entry, falls to
 * convertExternal (not overridden here, so null), and is logged and then dropped by convertAll.
 */
package com.talnemex.v3;

import com.talnemex.v3.items.ChannelCurrentEpgItem;
import com.talnemex.v3.items.EpisodeItem;
import com.talnemex.v3.items.EventItem;
import com.talnemex.v3.items.MovieItem;
import com.talnemex.v3.items.SeriesItem;
import com.talnemex.v3.items.TrailerItem;
import com.talnemex.v3.items.converters.Converters;
import com.talnemex.v3.items.converters.TypedConverter;
import com.talnemex.v3.view.items.ChannelCurrentEpgItemView;
import com.talnemex.v3.view.items.EpisodeItemView;
import com.talnemex.v3.view.items.EventItemView;
import com.talnemex.v3.view.items.MovieItemView;
import com.talnemex.v3.view.items.SeriesItemView;
import com.talnemex.v3.view.items.TrailerItemView;

public class ItemConverters extends Converters {
    private static ItemConverters mInstance;

    /**
     * The instance is created on the first call and the same one is returned on every later call.
     */
    public static ItemConverters getInstance() {
        if (mInstance == null)
            mInstance = new ItemConverters();
        return mInstance;
    }

    /**
     * The private constructor makes getInstance the only way to obtain the registry, so the
     * registrations run once per instance.
     */
    private ItemConverters() {
        registerConverter(MovieItem.class, new TypedConverter<MovieItem, MovieItemView>() {
            @Override
            public MovieItemView convert(MovieItem from) {
                return new MovieItemView(from);
            }
        });
        registerConverter(SeriesItem.class, new TypedConverter<SeriesItem, SeriesItemView>() {
            @Override
            public SeriesItemView convert(SeriesItem from) {
                return new SeriesItemView(from);
            }
        });
        registerConverter(ChannelCurrentEpgItem.class, new TypedConverter<ChannelCurrentEpgItem, ChannelCurrentEpgItemView>() {
            @Override
            public ChannelCurrentEpgItemView convert(ChannelCurrentEpgItem from) {
                return new ChannelCurrentEpgItemView(from);
            }
        });
        registerConverter(TrailerItem.class, new TypedConverter<TrailerItem, TrailerItemView>() {
            @Override
            public TrailerItemView convert(TrailerItem from) {
                return new TrailerItemView(from);
            }
        });
        registerConverter(EpisodeItem.class, new TypedConverter<EpisodeItem, EpisodeItemView>() {
            @Override
            public EpisodeItemView convert(EpisodeItem from) {
                return new EpisodeItemView(from);
            }
        });
        // Event views are built with null as their second constructor argument, unlike the other
        // views, which take only the item.
        registerConverter(EventItem.class, new TypedConverter<EventItem, EventItemView>() {
            @Override
            public EventItemView convert(EventItem from) {
                return new EventItemView(from, null);
            }
        });
    }
}
