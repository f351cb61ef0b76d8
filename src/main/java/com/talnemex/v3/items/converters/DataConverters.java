/*
 * A lazily created singleton registry that turns raw data objects from the data layer into item
 * models. Its output types (MovieItem, SeriesItem, ChannelCurrentEpgItem, EpisodeItem,
 * TrailerItem, EventItem) are exactly the keys that ItemConverters maps to views. Lookup, fallback
 * and null filtering come from Converters, so a data object's exact class must be registered here
 * for it to convert. Two data shapes lead to EpisodeItem: FullEpisodeInfo directly, and
 * ExpandedEpisodeData after being wrapped.
 */
package com.talnemex.v3.items.converters;

import com.talnemex.data.ChannelData;
import com.talnemex.data.ExpandedEpisodeData;
import com.talnemex.data.FullEpisodeInfo;
import com.talnemex.data.MovieData;
import com.talnemex.data.SerialData;
import com.talnemex.data.TrailerData;
import com.talnemex.data.epgapi.EventData;
import com.talnemex.v3.items.ChannelCurrentEpgItem;
import com.talnemex.v3.items.EpisodeItem;
import com.talnemex.v3.items.EventItem;
import com.talnemex.v3.items.MovieItem;
import com.talnemex.v3.items.SeriesItem;
import com.talnemex.v3.items.TrailerItem;

public class DataConverters extends Converters {
    private static DataConverters sInstance;

    /**
     * The instance is built on the first call and reused afterwards.
     */
    public static DataConverters getInstance() {
        if (sInstance == null)
            sInstance = new DataConverters();
        return sInstance;
    }

    /**
     * The constructor is protected rather than private, so a subclass can run these registrations
     * and add its own.
     */
    protected DataConverters() {
        registerConverter(MovieData.class, new TypedConverter<MovieData, MovieItem>() {
            @Override
            public MovieItem convert(MovieData from) {
                return new MovieItem(from);
            }
        });
        registerConverter(SerialData.class, new TypedConverter<SerialData, SeriesItem>() {
            @Override
            public SeriesItem convert(SerialData from) {
                return new SeriesItem(from);
            }
        });
        registerConverter(ChannelData.class, new TypedConverter<ChannelData, ChannelCurrentEpgItem>() {
            @Override
            public ChannelCurrentEpgItem convert(ChannelData from) {
                return new ChannelCurrentEpgItem(from);
            }
        });
        registerConverter(FullEpisodeInfo.class, new TypedConverter<FullEpisodeInfo, EpisodeItem>() {
            @Override
            public EpisodeItem convert(FullEpisodeInfo from) {
                return new EpisodeItem(from);
            }
        });
        registerConverter(TrailerData.class, new TypedConverter<TrailerData, TrailerItem>() {
            @Override
            public TrailerItem convert(TrailerData from) {
                return new TrailerItem(from);
            }
        });
        registerConverter(EventData.class, new TypedConverter<EventData, EventItem>() {
            @Override
            public EventItem convert(EventData from) {
                // Events are built with null as the first argument and false as the third, so
                // these two values come only from this data conversion.
                return new EventItem(null, from, false);
            }
        });
        registerConverter(ExpandedEpisodeData.class, new TypedConverter<ExpandedEpisodeData, EpisodeItem>() {
            @Override
            public EpisodeItem convert(ExpandedEpisodeData from) {
                // ExpandedEpisodeData is wrapped in a FullEpisodeInfo built from its own series
                // and season, so that EpisodeItem always receives the same input type.
                return new EpisodeItem(new FullEpisodeInfo(
                        from.getSeries(), from.getSeason(), from));
            }
        });
    }
}
