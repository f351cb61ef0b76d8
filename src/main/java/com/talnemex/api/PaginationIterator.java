package com.talnemex.api;

import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.data.meta.Pagination;

import java.util.Iterator;

import rx.Observable;
import rx.functions.Action1;

/**
 * Pages of a list, one request per next(), from a start offset until a page reports the end.
 * The offset moves on when a page arrives, so call next() again only after the last one came.
 */
public abstract class PaginationIterator<T> implements Iterator<Observable<ListItemsResponse<T>>> {
    private int mOffset;
    private boolean mHasNext = true;

    public PaginationIterator(int startOffset) {
        mOffset = startOffset;
    }

    public int getOffset() {
        return mOffset;
    }

    protected abstract Observable<ListItemsResponse<T>> createNext();

    @Override
    public boolean hasNext() {
        return mHasNext;
    }

    @Override
    public Observable<ListItemsResponse<T>> next() {
        return createNext().doOnNext(new Action1<ListItemsResponse<T>>() {
            @Override
            public void call(ListItemsResponse<T> response) {
                Pagination pagination = response.getMeta().getPagination();
                mOffset = pagination.lastItemIndex();
                mHasNext = pagination.inProgress();
            }
        });
    }
}
