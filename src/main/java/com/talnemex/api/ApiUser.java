package com.talnemex.api;

import com.talnemex.api.util.AllItemsLoaderImpl;
import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.libokhttp.ServerUrl;

import kotlin.jvm.functions.Function2;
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
}
