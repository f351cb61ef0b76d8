package com.talnemex.api;

import com.talnemex.api.util.ListItemsResponse;

import retrofit.http.GET;
import retrofit.http.Query;
import rx.Observable;

/**
 * The backend's calls about the signed-in user that ApiUser makes.
 */
public interface RestApiUserInterface {

    @GET("/v1/user/favorites/channels/ids")
    Observable<ListItemsResponse<String>> getFavoriteChannelsIds(@Query("offset") int offset, @Query("limit") int limit);
}
