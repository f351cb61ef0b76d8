/*
 * Builds paged data sources for channels, trailers and programme events on top of Api and ApiUser.
 * Channel and trailer methods return anonymous pagination iterators that supply the request for a
 * given offset, using getOffset or the offset handed to the favorites hooks. Channel loading
 * switches to a favorites-aware iterator only when the user is authorized. getAllEvents instead
 * returns a single Observable that keeps requesting further event pages until the server's
 * pagination metadata says it is finished, emitting the pages in order.
 */
package com.talnemex.api;

import android.support.annotation.NonNull;

import com.talnemex.api.util.ApiQuery;
import com.talnemex.api.util.ContentFlagAdd;
import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.data.ChannelData;
import com.talnemex.data.TrailerData;
import com.talnemex.data.epgapi.EventData;
import com.talnemex.data.meta.Pagination;

import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ApiPagination {
    private static final String[] SIMPLE_CHANNEL_FIELDS = {"name", "id", "slug", "catchup_availability"};

    /**
     * Page size used only by getAllEvents, which fetches every page and so uses the largest
     * request size.
     */
    private static final int MAX_LIMIT = 100;
    private final Api mApi;
    private final ApiUser mUserApi;

    public ApiPagination() {
        mApi = new Api();
        mUserApi = new ApiUser();
    }

    /**
     * Both favorites hooks pass the same favorite id list to getChannelsWithIds, but in opposite
     * argument slots, so one query is built around the favorites and the other around the
     * remaining channels. Only the favorites pages are mapped through ContentFlagAdd with flag 1.
     */
    public Iterator<Observable<ListItemsResponse<ChannelData>>> getChannelsWithFavorites(final ApiQuery filters, final int itemsToLoad, int startOffset) {
        if (mUserApi.isUserAuthorized()) {
            return new PaginationWithFavoritesIterator<ChannelData>(startOffset) {
                @Override
                protected Observable<ListItemsResponse<ChannelData>> loadFavoritesImpl(List<String> favoriteIds, int offset) {
                    return mApi.getChannelsWithIds(filters,
                            offset,
                            itemsToLoad,
                            favoriteIds,
                            null
                    ).map(new ContentFlagAdd<ChannelData>(1));
                }

                @Override
                protected Observable<ListItemsResponse<ChannelData>> loadOthersImpl(List<String> favoriteIds, int offset) {
                    return mApi.getChannelsWithIds(filters,
                            offset,
                            itemsToLoad,
                            null,
                            favoriteIds
                    );
                }

                @Override
                protected Observable<List<String>> loadFavoriteIds() {
                    return mUserApi.getAllFavoriteChannelsIds()
                            .map(new Func1<ListItemsResponse<String>, List<String>>() {
                                @Override
                                public List<String> call(ListItemsResponse<String> listItemsResponse) {
                                    return listItemsResponse.getData();
                                }
                            });
                }
            };
        } else
            return getChannels(filters, itemsToLoad, startOffset);
    }

    public Iterator<Observable<ListItemsResponse<ChannelData>>> getChannels(final ApiQuery filters, final int itemsToLoad, int startOffset) {
        // This changes the caller's filters object itself, restricting channel fields to the four
        // simple ones before any page is requested.
        filters.fieldsOf("channel").are(SIMPLE_CHANNEL_FIELDS);
        return new PaginationIterator<ChannelData>(startOffset) {
            @Override
            public Observable<ListItemsResponse<ChannelData>> createNext() {
                // A new ApiQuery is built from filters for every page request.
                return mApi.getChannels(new ApiQuery(filters), getOffset(), itemsToLoad);
            }
        };
    }

    /**
     * Each response has labels prepared on its events and is emitted at once. While pagination is
     * in progress, the method calls itself with the page's last item index as the next offset.
     * concatMap and concatWith keep the pages in server order. For example, a channel with 250
     * events yields three requests of up to 100 items each.
     */
    public Observable<ListItemsResponse<EventData>> getAllEvents(final String channelId, final String start, final String end, final int offset) {
        return mApi.getEvents(channelId, start, end, offset, MAX_LIMIT)
                .concatMap(new Func1<ListItemsResponse<EventData>, Observable<? extends ListItemsResponse<EventData>>>() {
                    @Override
                    public Observable<? extends ListItemsResponse<EventData>> call(ListItemsResponse<EventData> listItemsResponse) {
                        Pagination pagination = listItemsResponse.getMeta().getPagination();
                        int from = pagination.lastItemIndex();
                        for (EventData eventData : listItemsResponse.getData())
                            eventData.prepareLabels();
                        Observable<ListItemsResponse<EventData>> result = Observable.just(listItemsResponse);
                        if (pagination.inProgress())
                            result = result.concatWith(getAllEvents(channelId, start, end, from));
                        return result;
                    }
                });
    }

    /**
     * resourceId must not be null; each page is requested at the iterator's current offset with
     * itemsToLoad as its size.
     */
    public Iterator<Observable<ListItemsResponse<TrailerData>>> getTrailers(@NonNull final String resourceId, final int itemsToLoad, int startOffset) {
        return new PaginationIterator<TrailerData>(startOffset) {
            @Override
            protected Observable<ListItemsResponse<TrailerData>> createNext() {
                return mApi.getTrailers(resourceId, getOffset(), itemsToLoad);
            }
        };
    }
}
