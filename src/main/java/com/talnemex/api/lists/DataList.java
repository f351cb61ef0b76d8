/*
 * Loads items page by page. The subclass supplies an iterator of page requests starting at a given
 * offset; each loadItems() call takes the next request, and its items are added on the main
 * thread. Only the items go into a Parcel; the iterator is rebuilt after restore, starting at the
 * count of restored items, so pages already held are not requested again.
 */
package com.talnemex.api.lists;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.utils.LogTv;

import java.util.Iterator;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * A list loaded page by page from the backend, through the page iterator that createDataLoader
 * gives; a restored list goes on from the items it holds.
 */
public abstract class DataList<T extends Parcelable> extends DataListBase<T> {
    /**
     * Created on the first loadItems() call and never replaced, so the start offset is fixed by
     * the item count at that moment.
     */
    private Iterator<Observable<ListItemsResponse<T>>> mLoader;
    /**
     * Set while a page request is running, so that repeated loadItems() calls, such as from
     * scrolling, do not start a second request.
     */
    private boolean mLoading;

    protected DataList() {
    }

    /**
     * The loader stays null here, so a list restored with 40 items will ask createDataLoader(40)
     * for its first page.
     */
    protected DataList(Parcel source, Parcelable.Creator<T> creator) {
        source.readTypedList(mData, creator);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mData);
    }

    protected abstract Iterator<Observable<ListItemsResponse<T>>> createDataLoader(int startOffset);

    @Override
    public void loadItems() {
        if (mLoader == null)
            mLoader = createDataLoader(mData.size());
        // Does nothing while a page is loading or once the iterator has no more requests.
        if (mLoading || !mLoader.hasNext())
            return;
        mLoading = true;
        mLoader.next()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ListItemsResponse<T>>() {
                    @Override
                    public void call(ListItemsResponse<T> response) {
                        // Both the success and the error path clear the flag, so the next
                        // loadItems() call can take the next request.
                        mLoading = false;
                        addDataItems(response.getData());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        mLoading = false;
                        LogTv.e(DataList.this, error);
                    }
                });
    }

    @Override
    public int getTotalCount() {
        // Reports Integer.MAX_VALUE until the iterator is exhausted, then the count of items held,
        // so the list looks unbounded while more pages may come.
        return mLoader != null && !mLoader.hasNext() ? mData.size() : Integer.MAX_VALUE;
    }
}
