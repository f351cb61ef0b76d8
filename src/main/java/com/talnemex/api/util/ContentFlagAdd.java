package com.talnemex.api.util;

import com.talnemex.data.BaseTvItem;

import rx.functions.Func1;

/**
 * Sets a BaseTvItem flag (e.g. FLAG_IS_FAVORITE) on every item of a response.
 */
public class ContentFlagAdd<T extends BaseTvItem> implements Func1<ListItemsResponse<T>, ListItemsResponse<T>> {
    private final int mFlag;

    public ContentFlagAdd(int flag) {
        mFlag = flag;
    }

    @Override
    public ListItemsResponse<T> call(ListItemsResponse<T> response) {
        for (T item : response.getData())
            item.addFlag(mFlag);
        return response;
    }
}
