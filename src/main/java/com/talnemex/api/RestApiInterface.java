/*
 * Declares Retrofit GET endpoints for channels, EPG events, catch-up blackouts, trailers, movies,
 * series, pages, banners, collections, episodes, competitions, config and streams. Each returns an
 * RxJava Observable of ListItemsResponse for lists or OneItemResponse for a single item. List
 * endpoints take offset and limit query parameters, which callers move forward page by page.
 * Retrofit leaves out a query parameter whose value is null, so a nullable filter such as ids can
 * be skipped. A Path value must not be null, because Retrofit rejects it.
 */
package com.talnemex.api;

import com.talnemex.utils.ConfigManager;
import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.api.util.OneItemResponse;
import com.talnemex.data.ChannelData;
import com.talnemex.data.MovieData;
import com.talnemex.data.PageData;
import com.talnemex.data.SerialData;
import com.talnemex.data.TrailerData;
import com.talnemex.data.epgapi.BlackoutData;
import com.talnemex.data.epgapi.EventData;
import com.talnemex.v3.dto.AccessDto;
import com.talnemex.v3.dto.BannerDto;
import com.talnemex.v3.dto.CollectionDto;
import com.talnemex.v3.dto.CompetitionDto;
import com.talnemex.v3.dto.ShortEventInChannelDto;
import com.talnemex.v3.dto.EpisodeDto;
import com.talnemex.v3.dto.ShortVodDto;
import com.talnemex.v3.dto.StreamDto;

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

    /**
     * Entries in the QueryMap are sent next to the fixed parameters. ids narrows the list and
     * exclude_ids removes channels, and passing null for either leaves it out.
     */
    @GET("/v1/channels")
    Observable<ListItemsResponse<ChannelData>> getChannels(@QueryMap Map<String, String> query,
                                                           @Query("offset") int offset,
                                                           @Query("limit") int limit,
                                                           @Query("ids") String ids,
                                                           @Query("exclude_ids") String excludeIds);

    @GET("/v1/channels/{id}")
    Observable<OneItemResponse<ChannelData>> getChannel(@Path("id") String id);

    /**
     * type fills the first path segment, so "movies" and id 7 request /v1/movies/7/access.
     */
    @GET("/v1/{type}/{id}/access")
    Observable<OneItemResponse<AccessDto>> checkAccess(@Path("type") String type, @Path("id") String id);

    @GET("/v1/movies/{id}")
    Observable<OneItemResponse<MovieData>> getMovie(@Path("id") String id);

    @GET("/v1/series/{id}")
    Observable<OneItemResponse<SerialData>> getSerial(@Path("id") String id);

    @GET("/v1/config")
    Observable<OneItemResponse<ConfigManager.Config>> getConfig();

    /**
     * from and to are sent as the caller's strings, so their format is set by the caller and not
     * here.
     */
    @GET("/v1/channels/{id}/events")
    Observable<ListItemsResponse<EventData>> getEvents(@Path("id") String channelId,
                                                       @Query("from") String from,
                                                       @Query("to") String to,
                                                       @Query("offset") int offset,
                                                       @Query("limit") int limit);

    /**
     * channel_ids selects the channels whose events are returned in one list, while getEvents asks
     * for a single channel.
     */
    @GET("/v1/events")
    Observable<ListItemsResponse<EventData>> getChannelsEvents(@Query("channel_ids") String channelIds,
                                                               @Query("from") String from,
                                                               @Query("to") String to,
                                                               @Query("offset") int offset,
                                                               @Query("limit") int limit);

    /**
     * This asks for the events now airing on the given channels.
     */
    @GET("/v1/events/current")
    Observable<ListItemsResponse<EventData>> getCurrentEvents(@Query("channel_ids") String channelIds,
                                                              @Query("offset") int offset,
                                                              @Query("limit") int limit);

    /**
     * The blackouts are paged per channel, like the events.
     */
    @GET("/v1/channels/{id}/catchup_blackouts")
    Observable<ListItemsResponse<BlackoutData>> getCatchupBlackouts(@Path("id") String channelId,
                                                                    @Query("offset") int offset,
                                                                    @Query("limit") int limit);

    @GET("/v1/trailers")
    Observable<ListItemsResponse<TrailerData>> getTrailers(@Query("resource_id") String resourceId,
                                                           @Query("offset") int offset,
                                                           @Query("limit") int limit);

    @GET("/v1/events/{id}")
    Observable<OneItemResponse<EventData>> getEvent(@Path("id") String id);

    /**
     * This requests the same path as getCurrentEvents but parses each item into the shorter
     * ShortEventInChannelDto.
     */
    @GET("/v1/events/current")
    Observable<ListItemsResponse<ShortEventInChannelDto>> getShortCurrentEvents(@Query("channel_ids") String channelIds,
                                                                                @Query("offset") int offset,
                                                                                @Query("limit") int limit);

    @GET("/v1/competitions/{id}")
    Observable<OneItemResponse<CompetitionDto>> getCompetition(@Path("id") String id);

    @GET("/v1/pages")
    Observable<ListItemsResponse<PageData>> getPages(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * Banners and collections both belong to a page id. Each collection id from getPageCollections
     * is what getCollectionItems takes.
     */
    @GET("/v1/pages/{id}/banners")
    Observable<ListItemsResponse<BannerDto>> getBanners(@Path("id") String pageId,
                                                        @Query("offset") int offset,
                                                        @Query("limit") int limit);

    @GET("/v1/pages/{id}/collections")
    Observable<ListItemsResponse<CollectionDto>> getPageCollections(@Path("id") String pageId,
                                                                    @Query("offset") int offset,
                                                                    @Query("limit") int limit);

    @GET("/v1/collections/{id}/items")
    Observable<ListItemsResponse<ShortVodDto>> getCollectionItems(@Path("id") String collectionId,
                                                                  @Query("offset") int offset,
                                                                  @Query("limit") int limit);

    /**
     * type picks the content list, for example "movies", and ids filters it.
     */
    @GET("/v1/{type}")
    Observable<ListItemsResponse<ShortVodDto>> getShortVods(@Path("type") String type,
                                                            @Query("ids") String ids,
                                                            @Query("offset") int offset,
                                                            @Query("limit") int limit);

    /**
     * This is the same path as getShortVods, filtered by product_ids instead of ids.
     */
    @GET("/v1/{type}")
    Observable<ListItemsResponse<ShortVodDto>> getShortVodsByProduct(@Path("type") String type,
                                                                     @Query("product_ids") String productId,
                                                                     @Query("offset") int offset,
                                                                     @Query("limit") int limit);

    /**
     * Episodes are selected by the ids filter instead of a path segment.
     */
    @GET("/v1/episodes")
    Observable<ListItemsResponse<EpisodeDto>> getShortEpisodes(@Query("ids") String ids,
                                                               @Query("offset") int offset,
                                                               @Query("limit") int limit);

    /**
     * drms is one string, so the caller joins the DRM list before the call. Retrofit sends
     * chromecast as "true" or "false", and device_id ties the stream to the id that linkDevice
     * registers.
     */
    @GET("/v1/{type}/{id}/stream")
    Observable<OneItemResponse<StreamDto>> getStream(@Path("type") String type,
                                                     @Path("id") String id,
                                                     @Query("drms") String drms,
                                                     @Query("chromecast") boolean chromecast,
                                                     @Query("device_id") String deviceId);
}
