/*
 * Maps a list response to a single-item response that holds its first element and the same meta,
 * as an RxJava Func1.
 */
package com.talnemex.api.util;

import java.util.List;

import rx.functions.Func1;

/**
 * Transform 'ListItemsResponse' to 'OneItemResponse'
 */
public class ListToOneItemResponse<T> implements Func1<ListItemsResponse<T>, OneItemResponse<T>> {

    @Override
    public OneItemResponse<T> call(ListItemsResponse<T> listResponse) {
        if (listResponse == null)
            return null;

        List<T> list = listResponse.getData();

        // A null response yields null, but an empty list throws.
        if (list.isEmpty()) {
            throw new RuntimeException("Empty data list");
        }

        T data = list.get(0);

        return new OneItemResponse<T>(data, listResponse.getMeta());
    }
}
