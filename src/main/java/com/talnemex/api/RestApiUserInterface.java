/*
 * Retrofit 1 declarations of the account-side backend endpoints: exchanging a login and password
 * for a token, favourites by content type, watch progress, the account and its password, profiles,
 * avatars and linked devices. Each method returns an RxJava Observable, and Retrofit sends the
 * request only when that Observable is subscribed. Paged reads take offset and limit as query
 * parameters. Answers arrive wrapped in OneItemResponse or ListItemsResponse, which share the meta
 * envelope of BaseServerResponse.
 */
package com.talnemex.api;

import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.api.util.OneItemResponse;
import com.talnemex.v3.dto.ProfileDto;
import com.talnemex.v3.dto.UserDeviceDto;
import com.talnemex.v3.items.AccountInfo;
import com.talnemex.v3.items.AvatarItem;
import com.talnemex.v3.dto.WatchProgressDto;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * The backend's calls about the signed-in user that ApiUser makes.
 */
public interface RestApiUserInterface {

    /**
     * Login and password go as form fields; the token comes back inside a map, and its key is not
     * fixed here.
     */
    @FormUrlEncoded
    @POST("/v1/auth/tokens")
    Observable<OneItemResponse<Map<String, String>>> createToken(@Field("login") String login, @Field("password") String password);

    @GET("/v1/user/favorites/channels/ids")
    Observable<ListItemsResponse<String>> getFavoriteChannelsIds(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * The content type is a path segment, so one declaration serves every kind of favourite;
     * channels also have their own fixed path above.
     */
    @GET("/v1/user/favorites/{type}/ids")
    Observable<ListItemsResponse<String>> getFavoriteIds(@Path("type") String type, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Extra form fields go in the map alongside the type and id in the path; removing a favourite
     * needs no body.
     */
    @FormUrlEncoded
    @PUT("/v1/user/favorites/{type}/{id}")
    Observable<OneItemResponse<Object>> addToFavorites(@Path("type") String type, @Path("id") String id, @FieldMap Map<String, String> fields);

    @DELETE("/v1/user/favorites/{type}/{id}")
    Observable<OneItemResponse<Object>> removeFromFavorites(@Path("type") String type, @Path("id") String id);

    @GET("/v1/user/watch_progress")
    Observable<ListItemsResponse<WatchProgressDto>> getWatchProgress(@Query("offset") int offset, @Query("limit") int limit);

    @GET("/v1/user")
    Observable<OneItemResponse<AccountInfo>> getAccount();

    /**
     * Only the fields in the map are sent, and the server answers with the updated account.
     */
    @FormUrlEncoded
    @PUT("/v1/user")
    Observable<OneItemResponse<AccountInfo>> saveAccount(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @PUT("/v1/user/password")
    Observable<OneItemResponse<Object>> changePassword(@Field("old_password") String oldPassword, @Field("new_password") String newPassword);

    @GET("/v1/user/profiles")
    Observable<ListItemsResponse<ProfileDto>> getProfiles();

    @FormUrlEncoded
    @POST("/v1/user/profiles")
    Observable<OneItemResponse<ProfileDto>> createProfile(@FieldMap Map<String, String> fields);

    /**
     * The profile id is a path segment and the changed fields are form fields; creating a profile
     * posts the same kind of map with no id.
     */
    @FormUrlEncoded
    @PUT("/v1/user/profiles/{id}")
    Observable<OneItemResponse<ProfileDto>> saveProfile(@Path("id") String id, @FieldMap Map<String, String> fields);

    @DELETE("/v1/user/profiles/{id}")
    Observable<OneItemResponse<Object>> deleteProfile(@Path("id") String id);

    @GET("/v1/avatars")
    Observable<ListItemsResponse<AvatarItem>> getAvatars();

    @GET("/v1/user/devices")
    Observable<ListItemsResponse<UserDeviceDto>> getDevices();

    /**
     * Unlike the others, this answers with the raw HTTP Response, so the caller reads the status
     * and body itself.
     */
    @FormUrlEncoded
    @POST("/v1/user/devices")
    Observable<Response> linkDevice(@Field("device_id") String deviceId);
}
