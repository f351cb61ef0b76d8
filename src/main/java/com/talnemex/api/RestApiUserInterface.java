package com.talnemex.api;

import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.api.util.OneItemResponse;

import java.util.Map;

import retrofit.http.DELETE;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * The backend's calls about the signed-in user that ApiUser makes.
 */
public interface RestApiUserInterface {

    @GET("/v1/user/favorites/channels/ids")
    Observable<ListItemsResponse<String>> getFavoriteChannelsIds(@Query("offset") int offset, @Query("limit") int limit);

    @GET("/v1/user/favorites/{type}/ids")
    Observable<ListItemsResponse<String>> getFavoriteIds(@Path("type") String type, @Query("offset") int offset, @Query("limit") int limit);

    @FormUrlEncoded
    @PUT("/v1/user/favorites/{type}/{id}")
    Observable<OneItemResponse<Object>> addToFavorites(@Path("type") String type, @Path("id") String id, @FieldMap Map<String, String> fields);

    @DELETE("/v1/user/favorites/{type}/{id}")
    Observable<OneItemResponse<Object>> removeFromFavorites(@Path("type") String type, @Path("id") String id);
}
