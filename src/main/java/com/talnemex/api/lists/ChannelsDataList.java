/*
 * A parcelable channel list whose pages come from ApiPagination. It is built from an optional
 * filter Bundle and a type that decides whether favorites are grouped first. The page size comes
 * from the channels_on_screen integer resource.
 */
package com.talnemex.api.lists;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.talnemex.api.ApiPagination;
import com.talnemex.api.util.ApiQuery;
import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.app.TvApplication;
import com.talnemex.data.ChannelData;
import com.talnemex.lib.R;

import java.util.Iterator;

import rx.Observable;

public class ChannelsDataList extends DataList<ChannelData> {
    public static final Parcelable.Creator<ChannelsDataList> CREATOR
            = new Parcelable.Creator<ChannelsDataList>() {
        public ChannelsDataList createFromParcel(Parcel in) {
            return new ChannelsDataList(in);
        }

        public ChannelsDataList[] newArray(int size) {
            return new ChannelsDataList[size];
        }
    };

    /**
     * Only this value selects the favorites-first loader; TYPE_ALL and any other value get the
     * plain channel list.
     */
    public static final int TYPE_ALL_WITH_FAVORITES_FIRST = 0;
    public static final int TYPE_ALL = 3;


    private final Bundle mFilterBundle;
    private int mType;

    public ChannelsDataList(Bundle filterBundle, int type) {
        super();
        mFilterBundle = filterBundle;
        mType = type;
    }

    public ChannelsDataList(int type) {
        super();
        mFilterBundle = null;
        mType = type;
    }

    /**
     * After the superclass state, the filter bundle and then the type are read, matching
     * writeToParcel.
     */
    private ChannelsDataList(Parcel source) {
        super(source, ChannelData.CREATOR);
        mFilterBundle = source.readBundle(getClassLoader());
        mType = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBundle(mFilterBundle);
        dest.writeInt(mType);
    }

    @Override
    protected Iterator<Observable<ListItemsResponse<ChannelData>>> createDataLoader(int startOffset) {
        // Page size is read from resources on each loader creation.
        int itemsOnScreen = TvApplication.getInstance().getResources().getInteger(R.integer.channels_on_screen);
        if (mType == TYPE_ALL_WITH_FAVORITES_FIRST)
            return new ApiPagination().getChannelsWithFavorites(createApiQuery(), itemsOnScreen, startOffset);
        return new ApiPagination().getChannels(createApiQuery(), itemsOnScreen, startOffset);
    }

    @NonNull
    private ApiQuery createApiQuery() {
        // A new query is made on every call because getChannels overwrites the query's channel
        // field list; a null bundle is passed straight to the ApiQuery constructor.
        return new ApiQuery(mFilterBundle);
    }
}
