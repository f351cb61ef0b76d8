package com.talnemex.api;

import com.talnemex.api.util.AllItemsLoaderImpl;
import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.libokhttp.ServerUrl;

import java.util.Collections;

import kotlin.jvm.functions.Function2;
import rx.Completable;
import rx.Observable;

/**
 * The backend's calls about the signed-in user.
 */
public class ApiUser {
    private static final int MAX_LIMIT = 100;
    private final RestApiUserInterface mRest;

    public ApiUser() {
        mRest = new RetrofitApi<>(ServerUrl.getInstance().getValue(),
                ApiClient.getErrorHandler(),
                ApiClient.getTokenClient(),
                RestApiUserInterface.class).create();
    }

    public boolean isUserAuthorized() {
        return TokenAuthenticator.getInstance().isUserAuthorized();
    }

    /**
     * The ids of all the user's favourite channels, in one response.
     */
    public Observable<ListItemsResponse<String>> getAllFavoriteChannelsIds() {
        return new AllItemsLoaderImpl<>(new Function2<Integer, Integer, Observable<ListItemsResponse<String>>>() {
            @Override
            public Observable<ListItemsResponse<String>> invoke(Integer offset, Integer limit) {
                return mRest.getFavoriteChannelsIds(offset, limit);
            }
        }).getAll(MAX_LIMIT);
    }

    /**
     * The ids of all the user's favourites of a type ("channels", "movies", "series").
     */
    public Observable<ListItemsResponse<String>> getAllFavoriteIds(final String type) {
        return new AllItemsLoaderImpl<>(new Function2<Integer, Integer, Observable<ListItemsResponse<String>>>() {
            @Override
            public Observable<ListItemsResponse<String>> invoke(Integer offset, Integer limit) {
                return mRest.getFavoriteIds(type, offset, limit);
            }
        }).getAll(MAX_LIMIT);
    }

    public Completable addToFavorites(String type, String id) {
        return mRest.addToFavorites(type, id, Collections.<String, String>emptyMap()).toCompletable();
    }

    public Completable removeFromFavorites(String type, String id) {
        return mRest.removeFromFavorites(type, id).toCompletable();
    }
}
