/*
 * Wraps the Retrofit REST interface, built once in the constructor, and turns its responses into
 * the shapes callers use. Single-page methods pass the Observable straight through. The all-pages
 * methods hand a page fetcher to AllItemsLoaderImpl, asking for pages of MAX_LIMIT items. They
 * then map the combined response to its data list and convert it to a Single. The chunk methods
 * fetch one page and derive the next page's parameters from the pagination meta. Id lists and DRM
 * names travel as comma-joined strings built by join.
 */
package com.talnemex.api;

import com.talnemex.utils.ConfigManager;
import android.text.TextUtils;

import com.talnemex.api.util.AllItemsLoaderImpl;
import com.talnemex.api.util.ApiQuery;
import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.api.util.OneItemResponse;
import com.talnemex.content.IContent;
import com.talnemex.data.ChannelData;
import com.talnemex.data.MovieData;
import com.talnemex.data.PageData;
import com.talnemex.data.SerialData;
import com.talnemex.data.TrailerData;
import com.talnemex.data.epgapi.BlackoutData;
import com.talnemex.data.epgapi.EventData;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.utils.IntervalST;
import com.talnemex.v3.dto.AccessDto;
import com.talnemex.v3.dto.BannerDto;
import com.talnemex.v3.dto.CollectionDto;
import com.talnemex.v3.dto.CompetitionDto;
import com.talnemex.v3.dto.ShortEventInChannelDto;
import com.talnemex.v3.dto.EpisodeDto;
import com.talnemex.v3.dto.ShortVodDto;
import com.talnemex.v3.dto.StreamDto;
import com.talnemex.utils.DeviceIdUtils;
import com.talnemex.v3.items.ItemsChunk;
import com.talnemex.v3.items.PlayableContent;
import com.talnemex.v3.items.params.CollectionItemsParams;
import com.talnemex.v3.items.params.CollectionsParams;
import com.talnemex.v3.items.params.PaginatedByIdsParams;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function2;
import rx.Observable;
import rx.Single;
import rx.functions.Func1;

/**
 * The backend's content: channels, their EPG and catch-up blackouts, trailers, pages with their
 * banners and collections, movies, series and episodes.
 */
public class Api {
    /**
     * The page size that each all-pages loader here passes to AllItemsLoaderImpl.getAll.
     */
    private static final int MAX_LIMIT = 100;
    private final RestApiInterface mRest;

    /**
     * Reads the server URL once, so this instance keeps using the URL it was built with.
     */
    public Api() {
        mRest = new RetrofitApi<>(ServerUrl.getInstance().getValue(),
                ApiClient.getErrorHandler(),
                ApiClient.getTokenClient(),
                RestApiInterface.class).create();
    }

    public Observable<ListItemsResponse<ChannelData>> getChannels(ApiQuery query, int offset, int limit) {
        // Null include and exclude lists mean no id filter.
        return mRest.getChannels(query, offset, limit, null, null);
    }

    /**
     * All the channels under the query, page after page.
     */
    public Single<List<ChannelData>> getAllChannels(final ApiQuery query) {
        // The loader calls the fetcher with each offset and limit it wants. toSingle then needs
        // getAll to emit exactly one combined response, and fails the Single if it emits none or
        // more than one.
        return new AllItemsLoaderImpl<>(new Function2<Integer, Integer, Observable<ListItemsResponse<ChannelData>>>() {
            @Override
            public Observable<ListItemsResponse<ChannelData>> invoke(Integer offset, Integer limit) {
                return getChannels(query, offset, limit);
            }
        }).getAll(MAX_LIMIT).map(Api.<ChannelData>data()).toSingle();
    }

    /**
     * include keeps only the channels of these ids, in their order; exclude leaves these out.
     * Either may be null.
     */
    public Observable<ListItemsResponse<ChannelData>> getChannelsWithIds(ApiQuery query, int offset, int limit,
                                                                         List<String> include, List<String> exclude) {
        // join turns null into null and a list such as ["7", "9"] into "7,9".
        return mRest.getChannels(query, offset, limit, join(include), join(exclude));
    }

    public Observable<OneItemResponse<ChannelData>> getChannel(String id) {
        return mRest.getChannel(id);
    }

    /**
     * Whether the user may watch the resource of this type ("channels", "movies", ...) and id.
     */
    public Observable<OneItemResponse<AccessDto>> checkAccess(String type, String id) {
        return mRest.checkAccess(type, id);
    }

    /**
     * Whether the user may watch the content, asked by its type.
     */
    public Observable<AccessDto> checkAccess(IContent content) {
        // The content's type is mapped to its API name, and the response is unwrapped to the
        // AccessDto alone.
        return checkAccess(PlayableContent.Type.of(content).getApiType(), content.getId()).map(new Func1<OneItemResponse<AccessDto>, AccessDto>() {
            @Override
            public AccessDto call(OneItemResponse<AccessDto> response) {
                // Only the data field is passed on; the rest of the response envelope is dropped.
                return response.getData();
            }
        });
    }

    public Observable<OneItemResponse<MovieData>> getMovie(String id) {
        return mRest.getMovie(id);
    }

    public Observable<OneItemResponse<SerialData>> getSerial(String id) {
        return mRest.getSerial(id);
    }

    public Observable<OneItemResponse<ConfigManager.Config>> getConfig() {
        return mRest.getConfig();
    }

    public Observable<OneItemResponse<EventData>> getEvent(String id) {
        return mRest.getEvent(id);
    }

    /**
     * start and end go to the server as the caller formatted them.
     */
    public Observable<ListItemsResponse<EventData>> getEvents(String channelId, String start, String end, int offset, int limit) {
        return mRest.getEvents(channelId, start, end, offset, limit);
    }

    public Observable<ListItemsResponse<EventData>> getEvents(Collection<String> channelIds, String start, String end, int offset, int limit) {
        // Several channels go as one comma-joined id string, through a different REST call than
        // the one-channel overload.
        return mRest.getChannelsEvents(join(channelIds), start, end, offset, limit);
    }

    /**
     * All the events of the channels between start and end, page after page.
     */
    public Single<List<EventData>> getAllEvents(final Collection<String> channelIds, final String start, final String end) {
        // The parameters are final because the anonymous fetcher captures them for each page it
        // loads.
        return new AllItemsLoaderImpl<>(new Function2<Integer, Integer, Observable<ListItemsResponse<EventData>>>() {
            @Override
            public Observable<ListItemsResponse<EventData>> invoke(Integer offset, Integer limit) {
                return getEvents(channelIds, start, end, offset, limit);
            }
        }).getAll(MAX_LIMIT).map(Api.<EventData>data()).toSingle();
    }

    /**
     * The events on air now on the channels, in short.
     */
    public Single<List<ShortEventInChannelDto>> getShortCurrentEvents(final List<String> channelIds) {
        // Walks all pages like getAllEvents, but asks for the short form of the events on air now.
        return new AllItemsLoaderImpl<>(new Function2<Integer, Integer, Observable<ListItemsResponse<ShortEventInChannelDto>>>() {
            @Override
            public Observable<ListItemsResponse<ShortEventInChannelDto>> invoke(Integer offset, Integer limit) {
                // The id list is joined again for each page request.
                return mRest.getShortCurrentEvents(join(channelIds), offset, limit);
            }
        }).getAll(MAX_LIMIT).map(Api.<ShortEventInChannelDto>data()).toSingle();
    }

    public Observable<OneItemResponse<CompetitionDto>> getCompetition(String id) {
        return mRest.getCompetition(id);
    }

    /**
     * Fetches one page only, with the offset and limit given; it does not walk the remaining
     * pages.
     */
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
        // Stays an Observable rather than a Single, and builds an interval tree instead of a list.
        return new AllItemsLoaderImpl<>(new Function2<Integer, Integer, Observable<ListItemsResponse<BlackoutData>>>() {
            @Override
            public Observable<ListItemsResponse<BlackoutData>> invoke(Integer offset, Integer limit) {
                return mRest.getCatchupBlackouts(channelId, offset, limit);
            }
        }).getAll(MAX_LIMIT).map(new Func1<ListItemsResponse<BlackoutData>, IntervalST<BlackoutData>>() {
            @Override
            public IntervalST<BlackoutData> call(ListItemsResponse<BlackoutData> response) {
                IntervalST<BlackoutData> intervals = new IntervalST<>();
                // Each blackout is stored under its start and end as epoch milliseconds from
                // Date.getTime.
                for (BlackoutData blackout : response.getData())
                    intervals.put(blackout.getStartDate().getTime(), blackout.getEndDate().getTime(), blackout);
                return intervals;
            }
        });
    }

    /**
     * The pages of the app's menu, the main page among them.
     */
    public Single<List<PageData>> getPages() {
        return new AllItemsLoaderImpl<>(new Function2<Integer, Integer, Observable<ListItemsResponse<PageData>>>() {
            @Override
            public Observable<ListItemsResponse<PageData>> invoke(Integer offset, Integer limit) {
                return mRest.getPages(offset, limit);
            }
        }).getAll(MAX_LIMIT).map(Api.<PageData>data()).toSingle();
    }

    /**
     * Banners of the page with this id, gathered through the same all-pages loader.
     */
    public Single<List<BannerDto>> getAllBanners(final String pageId) {
        return new AllItemsLoaderImpl<>(new Function2<Integer, Integer, Observable<ListItemsResponse<BannerDto>>>() {
            @Override
            public Observable<ListItemsResponse<BannerDto>> invoke(Integer offset, Integer limit) {
                return mRest.getBanners(pageId, offset, limit);
            }
        }).getAll(MAX_LIMIT).map(Api.<BannerDto>data()).toSingle();
    }

    /**
     * A page of the page's collections; the chunk names the next page while there is one.
     */
    public Single<ItemsChunk<CollectionsParams, CollectionDto>> getPageCollections(final CollectionsParams params) {
        // The first request uses the offset and limit the params carry.
        return mRest.getPageCollections(params.getPageId(), params.getOffset(), params.getLimit())
                .map(new Func1<ListItemsResponse<CollectionDto>, ItemsChunk<CollectionsParams, CollectionDto>>() {
                    @Override
                    public ItemsChunk<CollectionsParams, CollectionDto> call(ListItemsResponse<CollectionDto> response) {
                        // Next params exist only while the pagination meta says loading is in
                        // progress. They keep the page id and limit and start at the offset the
                        // response reports; for example, limit 20 and a reported offset 20 give
                        // (pageId, 20, 20). A null next marks the last chunk.
                        CollectionsParams next = response.getMeta().getPagination().inProgress()
                                ? new CollectionsParams(params.getPageId(), response.getPaginationLoadingOffset(), params.getLimit()) : null;
                        // The chunk carries the server's total from the meta, not the size of this
                        // page.
                        return new ItemsChunk<>(response.getData(), next, response.getMeta().getPagination().getTotal());
                    }
                }).toSingle();
    }

    public Single<ItemsChunk<CollectionItemsParams, ShortVodDto>> getCollectionItems(final CollectionItemsParams params) {
        return mRest.getCollectionItems(params.getCollectionId(), params.getOffset(), params.getLimit())
                .map(new Func1<ListItemsResponse<ShortVodDto>, ItemsChunk<CollectionItemsParams, ShortVodDto>>() {
                    @Override
                    public ItemsChunk<CollectionItemsParams, ShortVodDto> call(ListItemsResponse<ShortVodDto> response) {
                        // Same next-page rule as getPageCollections, keyed by collection id.
                        CollectionItemsParams next = response.getMeta().getPagination().inProgress()
                                ? new CollectionItemsParams(params.getCollectionId(), response.getPaginationLoadingOffset(), params.getLimit()) : null;
                        return new ItemsChunk<>(response.getData(), next, response.getMeta().getPagination().getTotal());
                    }
                }).toSingle();
    }

    /**
     * A page of the channels, movies or series ({@code type}) of these ids, in their order.
     */
    public Single<ItemsChunk<PaginatedByIdsParams, ShortVodDto>> getShortVodsByIds(String type, final PaginatedByIdsParams params) {
        // With no ids, it answers at once with an empty last chunk and a total of 0, making no
        // request.
        if (params.getIds().isEmpty())
            return Single.just(new ItemsChunk<PaginatedByIdsParams, ShortVodDto>(new java.util.ArrayList<ShortVodDto>(), null, 0));
        // The ids are joined into one string and sent with the given type.
        return mRest.getShortVods(type, join(params.getIds()), params.getOffset(), params.getLimit())
                .map(new Func1<ListItemsResponse<ShortVodDto>, ItemsChunk<PaginatedByIdsParams, ShortVodDto>>() {
                    @Override
                    public ItemsChunk<PaginatedByIdsParams, ShortVodDto> call(ListItemsResponse<ShortVodDto> response) {
                        // The next page reuses the same id list; only the offset moves.
                        PaginatedByIdsParams next = response.getMeta().getPagination().inProgress()
                                ? new PaginatedByIdsParams(params.getIds(), response.getPaginationLoadingOffset(), params.getLimit()) : null;
                        return new ItemsChunk<>(response.getData(), next, response.getMeta().getPagination().getTotal());
                    }
                }).toSingle();
    }

    public Single<List<ShortVodDto>> getAllShortMoviesByIds(final List<String> ids) {
        // An empty id list returns an empty list at once, with no request.
        if (ids.isEmpty())
            return Single.<List<ShortVodDto>>just(new java.util.ArrayList<ShortVodDto>());
        return new AllItemsLoaderImpl<>(new Function2<Integer, Integer, Observable<ListItemsResponse<ShortVodDto>>>() {
            @Override
            public Observable<ListItemsResponse<ShortVodDto>> invoke(Integer offset, Integer limit) {
                // The type is fixed to movies here, unlike getShortVodsByIds.
                return mRest.getShortVods("movies", join(ids), offset, limit);
            }
        }).getAll(MAX_LIMIT).map(Api.<ShortVodDto>data()).toSingle();
    }

    /**
     * All the channels, movies or series ({@code type}) that the product gives access to.
     */
    public Single<List<ShortVodDto>> getAllShortVodsByProduct(final String type, final String productId) {
        return new AllItemsLoaderImpl<>(new Function2<Integer, Integer, Observable<ListItemsResponse<ShortVodDto>>>() {
            @Override
            public Observable<ListItemsResponse<ShortVodDto>> invoke(Integer offset, Integer limit) {
                // type and productId are sent unchanged with each page request.
                return mRest.getShortVodsByProduct(type, productId, offset, limit);
            }
        }).getAll(MAX_LIMIT).map(Api.<ShortVodDto>data()).toSingle();
    }

    public Single<List<EpisodeDto>> getAllShortEpisodesByIds(final List<String> ids) {
        // Same empty-list shortcut as getAllShortMoviesByIds.
        if (ids.isEmpty())
            return Single.<List<EpisodeDto>>just(new java.util.ArrayList<EpisodeDto>());
        return new AllItemsLoaderImpl<>(new Function2<Integer, Integer, Observable<ListItemsResponse<EpisodeDto>>>() {
            @Override
            public Observable<ListItemsResponse<EpisodeDto>> invoke(Integer offset, Integer limit) {
                return mRest.getShortEpisodes(join(ids), offset, limit);
            }
        }).getAll(MAX_LIMIT).map(Api.<EpisodeDto>data()).toSingle();
    }

    /**
     * Kotlin callers name the arguments through the getStream extension (ApiStreams.kt).
     */
    public Single<StreamDto> getStreamDto(String mediaType, String id, List<String> allowedDrms, boolean isChromecast) {
        // The allowed DRM list goes comma-joined, the device id is read on each call, and the
        // response is unwrapped to its StreamDto.
        return mRest.getStream(mediaType, id, join(allowedDrms), isChromecast, DeviceIdUtils.getDeviceId())
                .map(new Func1<OneItemResponse<StreamDto>, StreamDto>() {
                    @Override
                    public StreamDto call(OneItemResponse<StreamDto> response) {
                        return response.getData();
                    }
                }).toSingle();
    }

    /**
     * Shared mapper from a list response to its data, typed per call so one helper fits any item
     * type.
     */
    private static <T> Func1<ListItemsResponse<T>, List<T>> data() {
        return new Func1<ListItemsResponse<T>, List<T>>() {
            @Override
            public List<T> call(ListItemsResponse<T> response) {
                return response.getData();
            }
        };
    }

    private static String join(Collection<String> ids) {
        // Null stays null, an empty collection gives an empty string, and ["a", "b"] gives "a,b".
        return ids == null ? null : TextUtils.join(",", ids);
    }
}
