/*
 * Wraps the user REST interface, which the constructor builds from the server URL, the shared
 * token client and the HttpError handler, and turns its answers into Completables, Singles or
 * whole lists. signIn stores the returned access token in the TokenAuthenticator singleton, the
 * object ApiClient installs on that client, and isUserAuthorized asks the same object. The two
 * favourite-id loaders hand a page-fetching function to AllItemsLoaderImpl and pass MAX_LIMIT to
 * getAll. The watch-progress call maps one page into an ItemsChunk that carries a cursor for the
 * next page. The other methods pass the interface's Observable through unchanged.
 */
package com.talnemex.api;

import com.talnemex.api.util.AllItemsLoaderImpl;
import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.api.util.OneItemResponse;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.utils.DeviceIdUtils;
import com.talnemex.v3.dto.ProfileDto;
import com.talnemex.v3.dto.UserDeviceDto;
import com.talnemex.v3.items.AccountInfo;
import com.talnemex.v3.items.AvatarItem;
import com.talnemex.v3.dto.WatchProgressDto;
import com.talnemex.v3.items.ItemsChunk;
import com.talnemex.v3.items.params.PaginationParams;

import java.util.Collections;
import java.util.Map;
import java.util.HashMap;

import kotlin.jvm.functions.Function2;
import retrofit.client.Response;
import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The backend's calls about the signed-in user.
 */
public class ApiUser {
    /**
     * This is the value both favourite loaders pass to AllItemsLoaderImpl.getAll.
     */
    private static final int MAX_LIMIT = 100;
    private final RestApiUserInterface mRest;

    /**
     * The HttpError handler is installed on this interface, so a failure of any call here reaches
     * subscribers as an HttpError.
     */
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
     * Asks the backend for the user's access token and keeps it: the user is signed in.
     */
    public Completable signIn(String login, String password) {
        // doOnNext stores the token before toCompletable completes, so the user counts as
        // authorized once a subscriber sees completion. The token is read from the "access_token"
        // key of the data map, and if that key is missing, null is what reaches setToken.
        return mRest.createToken(login, password).doOnNext(new Action1<OneItemResponse<Map<String, String>>>() {
            @Override
            public void call(OneItemResponse<Map<String, String>> response) {
                TokenAuthenticator.getInstance().setToken(response.getData().get("access_token"));
            }
        }).toCompletable();
    }

    /**
     * The ids of all the user's favourite channels, in one response.
     */
    public Observable<ListItemsResponse<String>> getAllFavoriteChannelsIds() {
        // AllItemsLoaderImpl calls this function with an offset and a limit for each page it
        // requests.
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
        // An empty map is passed as the fields argument, so only the type and id in the call
        // identify the favourite.
        return mRest.addToFavorites(type, id, Collections.<String, String>emptyMap()).toCompletable();
    }

    public Completable removeFromFavorites(String type, String id) {
        return mRest.removeFromFavorites(type, id).toCompletable();
    }

    /**
     * A page of what the user has started watching, the latest first.
     */
    public Single<ItemsChunk<PaginationParams, WatchProgressDto>> getContinueWatchigShort(final PaginationParams params) {
        return mRest.getWatchProgress(params.getOffset(), params.getLimit())
                .map(new Func1<ListItemsResponse<WatchProgressDto>, ItemsChunk<PaginationParams, WatchProgressDto>>() {
                    @Override
                    public ItemsChunk<PaginationParams, WatchProgressDto> call(ListItemsResponse<WatchProgressDto> response) {
                        // A next cursor exists only while pagination reports inProgress. It starts
                        // at getPaginationLoadingOffset and keeps the caller's limit. On the last
                        // page it is null, which tells the ItemsChunk consumer that nothing
                        // follows. toSingle fails if the source emits no item or more than one.
                        PaginationParams next = response.getMeta().getPagination().inProgress()
                                ? new PaginationParams(response.getPaginationLoadingOffset(), params.getLimit()) : null;
                        return new ItemsChunk<>(response.getData(), next, response.getMeta().getPagination().getTotal());
                    }
                }).toSingle();
    }

    public Observable<ListItemsResponse<UserDeviceDto>> getDevices() {
        return mRest.getDevices();
    }

    public Observable<OneItemResponse<AccountInfo>> getAccount() {
        return mRest.getAccount();
    }

    /**
     * Sends the address fields and the e-mail; an empty one clears the field.
     */
    public Observable<OneItemResponse<AccountInfo>> saveAccount(AccountInfo info) {
        // All five keys are always sent, and a null getter value becomes "", so a field missing
        // from AccountInfo is sent as an empty value rather than left out.
        Map<String, String> fields = new HashMap<>();
        fields.put("email", info.getEmail() == null ? "" : info.getEmail());
        fields.put("country", info.getCountry() == null ? "" : info.getCountry());
        fields.put("city", info.getCity() == null ? "" : info.getCity());
        fields.put("postcode", info.getPostcode() == null ? "" : info.getPostcode());
        fields.put("address", info.getAddress() == null ? "" : info.getAddress());
        return mRest.saveAccount(fields);
    }

    public Observable<OneItemResponse<Object>> changePassword(String oldPassword, String newPassword) {
        return mRest.changePassword(oldPassword, newPassword);
    }

    public Observable<ListItemsResponse<ProfileDto>> getProfiles() {
        return mRest.getProfiles();
    }

    /**
     * A new profile with the given fields (name, avatar, birth_year, gender, age_restriction, kid,
     * and switch_code to bind it to).
     */
    public Observable<OneItemResponse<ProfileDto>> createProfile(Map<String, String> fields) {
        return mRest.createProfile(fields);
    }

    public Observable<OneItemResponse<ProfileDto>> saveProfile(String id, Map<String, String> fields) {
        return mRest.saveProfile(id, fields);
    }

    public Observable<OneItemResponse<Object>> deleteProfile(String id) {
        return mRest.deleteProfile(id);
    }

    public Observable<ListItemsResponse<AvatarItem>> getAvatars() {
        return mRest.getAvatars();
    }

    /**
     * Links this device to the user, as the backend asks before it gives streams.
     */
    public Observable<Response> linkDevice() {
        // The id comes from DeviceIdUtils. RestApiInterface.getStream also takes a device_id query
        // parameter.
        return mRest.linkDevice(DeviceIdUtils.getDeviceId());
    }
}
