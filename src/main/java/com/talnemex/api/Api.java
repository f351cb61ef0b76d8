package com.talnemex.api;

import android.text.TextUtils;

import com.talnemex.api.util.AllItemsLoaderImpl;
import com.talnemex.api.util.ApiQuery;
import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.api.util.OneItemResponse;
import com.talnemex.data.ChannelData;
import com.talnemex.data.TrailerData;
import com.talnemex.data.epgapi.BlackoutData;
import com.talnemex.data.epgapi.EventData;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.utils.IntervalST;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function2;
import rx.Observable;
import rx.functions.Func1;

/**
 * The backend's content: channels, their EPG and catch-up blackouts, trailers.
 */
public class Api {
    private static final int MAX_LIMIT = 100;
    private final RestApiInterface mRest;

    public Api() {
        mRest = new RetrofitApi<>(ServerUrl.getInstance().getValue(),
                ApiClient.getErrorHandler(),
                ApiClient.getTokenClient(),
                RestApiInterface.class).create();
    }

    public Observable<ListItemsResponse<ChannelData>> getChannels(ApiQuery query, int offset, int limit) {
        return mRest.getChannels(query, offset, limit, null, null);
    }

    /**
     * include keeps only the channels of these ids, in their order; exclude leaves these out.
     * Either may be null.
     */
    public Observable<ListItemsResponse<ChannelData>> getChannelsWithIds(ApiQuery query, int offset, int limit,
                                                                         List<String> include, List<String> exclude) {
        return mRest.getChannels(query, offset, limit, join(include), join(exclude));
    }

    public Observable<OneItemResponse<ChannelData>> getChannel(String id) {
        return mRest.getChannel(id);
    }

    public Observable<ListItemsResponse<EventData>> getEvents(String channelId, String start, String end, int offset, int limit) {
        return mRest.getEvents(channelId, start, end, offset, limit);
    }

    public Observable<ListItemsResponse<EventData>> getEvents(Collection<String> channelIds, String start, String end, int offset, int limit) {
        return mRest.getChannelsEvents(join(channelIds), start, end, offset, limit);
    }

    public Observable<ListItemsResponse<EventData>> getCurrentEvents(Collection<String> channelIds, int offset, int limit) {
        return mRest.getCurrentEvents(join(channelIds), offset, limit);
    }

    public Observable<ListItemsResponse<TrailerData>> getTrailers(String resourceId, int offset, int limit) {
        return mRest.getTrailers(resourceId, offset, limit);
    }

    /**
     * All the channel's blackout intervals, from every page.
     */
    public Observable<IntervalST<BlackoutData>> getCatchupBlackouts(final String channelId) {
        return new AllItemsLoaderImpl<>(new Function2<Integer, Integer, Observable<ListItemsResponse<BlackoutData>>>() {
            @Override
            public Observable<ListItemsResponse<BlackoutData>> invoke(Integer offset, Integer limit) {
                return mRest.getCatchupBlackouts(channelId, offset, limit);
            }
        }).getAll(MAX_LIMIT).map(new Func1<ListItemsResponse<BlackoutData>, IntervalST<BlackoutData>>() {
            @Override
            public IntervalST<BlackoutData> call(ListItemsResponse<BlackoutData> response) {
                IntervalST<BlackoutData> intervals = new IntervalST<>();
                for (BlackoutData blackout : response.getData())
                    intervals.put(blackout.getStartDate().getTime(), blackout.getEndDate().getTime(), blackout);
                return intervals;
            }
        });
    }

    private static String join(Collection<String> ids) {
        return ids == null ? null : TextUtils.join(",", ids);
    }
}
