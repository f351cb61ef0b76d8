package com.talnemex.api;

import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.api.util.OneItemResponse;
import com.talnemex.data.ChannelData;
import com.talnemex.data.TrailerData;
import com.talnemex.data.epgapi.BlackoutData;
import com.talnemex.data.epgapi.EventData;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import rx.Observable;

/**
 * The backend's content calls (channels, EPG, trailers) that Api makes.
 */
public interface RestApiInterface {

    @GET("/v1/channels")
    Observable<ListItemsResponse<ChannelData>> getChannels(@QueryMap Map<String, String> query,
                                                           @Query("offset") int offset,
                                                           @Query("limit") int limit,
                                                           @Query("ids") String ids,
                                                           @Query("exclude_ids") String excludeIds);

    @GET("/v1/channels/{id}")
    Observable<OneItemResponse<ChannelData>> getChannel(@Path("id") String id);

    @GET("/v1/channels/{id}/events")
    Observable<ListItemsResponse<EventData>> getEvents(@Path("id") String channelId,
                                                       @Query("from") String from,
                                                       @Query("to") String to,
                                                       @Query("offset") int offset,
                                                       @Query("limit") int limit);

    @GET("/v1/events")
    Observable<ListItemsResponse<EventData>> getChannelsEvents(@Query("channel_ids") String channelIds,
                                                               @Query("from") String from,
                                                               @Query("to") String to,
                                                               @Query("offset") int offset,
                                                               @Query("limit") int limit);

    @GET("/v1/events/current")
    Observable<ListItemsResponse<EventData>> getCurrentEvents(@Query("channel_ids") String channelIds,
                                                              @Query("offset") int offset,
                                                              @Query("limit") int limit);

    @GET("/v1/channels/{id}/catchup_blackouts")
    Observable<ListItemsResponse<BlackoutData>> getCatchupBlackouts(@Path("id") String channelId,
                                                                    @Query("offset") int offset,
                                                                    @Query("limit") int limit);

    @GET("/v1/trailers")
    Observable<ListItemsResponse<TrailerData>> getTrailers(@Query("resource_id") String resourceId,
                                                           @Query("offset") int offset,
                                                           @Query("limit") int limit);
}
