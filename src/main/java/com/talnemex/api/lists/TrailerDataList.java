/*
 * A paged list of the trailers for one resource id, 20 per page, loaded through ApiPagination. The
 * id is written to the Parcel after the items and read back in the same order.
 */
package com.talnemex.api.lists;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.api.ApiPagination;
import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.data.TrailerData;

import java.util.Iterator;

import rx.Observable;

/**
 * The trailers of one movie or series, page by page.
 */
public class TrailerDataList extends DataList<TrailerData> {
    private static final int PAGE_SIZE = 20;

    public static final Parcelable.Creator<TrailerDataList> CREATOR = new Parcelable.Creator<TrailerDataList>() {
        public TrailerDataList createFromParcel(Parcel in) {
            return new TrailerDataList(in);
        }

        public TrailerDataList[] newArray(int size) {
            return new TrailerDataList[size];
        }
    };

    private final String mResourceId;

    public TrailerDataList(String resourceId) {
        mResourceId = resourceId;
    }

    /**
     * The superclass reads the typed item list first, so the id must be read second, matching the
     * order writeToParcel uses.
     */
    private TrailerDataList(Parcel source) {
        super(source, TrailerData.CREATOR);
        mResourceId = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mResourceId);
    }

    @Override
    protected Iterator<Observable<ListItemsResponse<TrailerData>>> createDataLoader(int startOffset) {
        // startOffset is the number of items already held, 0 for a new list, so a restored list
        // with 20 trailers asks for the page from offset 20.
        return new ApiPagination().getTrailers(mResourceId, PAGE_SIZE, startOffset);
    }
}
