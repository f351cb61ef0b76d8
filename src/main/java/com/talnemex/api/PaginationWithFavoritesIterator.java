/*
 * Pages through a list in two parts: the user's favourites come first and the other items follow.
 * The first next() fetches the favourite ids and caches them, and each call then loads one page
 * from whichever part mOffset falls in. mFavoritesCount stays -1 while favourites remain and
 * afterwards holds their total. mOffset counts across both parts, so the others are asked for
 * mOffset minus that total. Each next() must wait for the previous page, since the offset moves
 * only when a page arrives.
 */
package com.talnemex.api;

import com.talnemex.api.util.ListItemsResponse;
import com.talnemex.data.meta.Pagination;

import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Pages of a list that starts with the user's favourites and goes on with the other items. The
 * offset counts both parts; favourite ids are loaded once, by the first next().
 */
public abstract class PaginationWithFavoritesIterator<T> implements Iterator<Observable<ListItemsResponse<T>>> {
    private int mOffset;
    /** Known once the favourites ran out. */
    private int mFavoritesCount = -1;
    private boolean mHasNext = true;
    /**
     * This stays null until the first next() receives the ids, and later calls reuse it through
     * Observable.just.
     */
    private List<String> mFavoriteIds;

    public PaginationWithFavoritesIterator(int startOffset) {
        mOffset = startOffset;
    }

    protected abstract Observable<ListItemsResponse<T>> loadFavoritesImpl(List<String> favoriteIds, int offset);

    protected abstract Observable<ListItemsResponse<T>> loadOthersImpl(List<String> favoriteIds, int offset);

    protected abstract Observable<List<String>> loadFavoriteIds();

    @Override
    public boolean hasNext() {
        return mHasNext;
    }

    @Override
    public Observable<ListItemsResponse<T>> next() {
        Observable<List<String>> ids = mFavoriteIds != null ? Observable.just(mFavoriteIds)
                : loadFavoriteIds().doOnNext(new Action1<List<String>>() {
            @Override
            public void call(List<String> ids) {
                mFavoriteIds = ids;
                // With no favourites the count is already known, so the very first page comes from
                // the other items.
                if (ids.isEmpty())
                    mFavoritesCount = 0;
            }
        });
        return ids.concatMap(new Func1<List<String>, Observable<ListItemsResponse<T>>>() {
            @Override
            public Observable<ListItemsResponse<T>> call(List<String> ids) {
                // For example, with 30 favourites the last favourites page leaves mOffset at 30
                // and the count at 30. The next call asks the others for offset 0, and if that
                // page's lastItemIndex is 20, mOffset becomes 50.
                return mFavoritesCount < 0 ? loadFavorites(ids) : loadOthers(ids);
            }
        });
    }

    private Observable<ListItemsResponse<T>> loadFavorites(final List<String> ids) {
        return loadFavoritesImpl(ids, mOffset).concatMap(new Func1<ListItemsResponse<T>, Observable<ListItemsResponse<T>>>() {
            @Override
            public Observable<ListItemsResponse<T>> call(ListItemsResponse<T> response) {
                Pagination pagination = response.getMeta().getPagination();
                if (pagination.inProgress()) {
                    mOffset = pagination.lastItemIndex();
                    return Observable.just(response);
                }
                mFavoritesCount = pagination.getTotal();
                // max keeps a start offset that lies beyond the favourites. For example, a start
                // of 45 with 30 favourites asks the others for offset 15. The favourites' last
                // page never clears mHasNext; only a page of the others ends the iteration.
                mOffset = Math.max(mOffset, pagination.lastItemIndex());
                // A restored offset past the favourites gives an empty page: go on with the others.
                return response.getData().isEmpty() ? loadOthers(ids) : Observable.just(response);
            }
        });
    }

    private Observable<ListItemsResponse<T>> loadOthers(List<String> ids) {
        return loadOthersImpl(ids, mOffset - mFavoritesCount).doOnNext(new Action1<ListItemsResponse<T>>() {
            @Override
            public void call(ListItemsResponse<T> response) {
                Pagination pagination = response.getMeta().getPagination();
                mOffset = mFavoritesCount + pagination.lastItemIndex();
                mHasNext = pagination.inProgress();
            }
        });
    }
}
