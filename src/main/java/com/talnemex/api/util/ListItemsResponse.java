/*
 * The envelope for answers whose data is a list; the meta is inherited from BaseServerResponse.
 */
package com.talnemex.api.util;

import com.talnemex.data.meta.Meta;

import java.util.ArrayList;
import java.util.List;

public class ListItemsResponse<T> extends BaseServerResponse {
    private List<T> data;

    public ListItemsResponse(List<T> data, Meta meta) {
        this.data = data;
        this.meta = meta;
    }

    public List<T> getData() {
        // If the answer had no data, each call returns a new empty list, so items added to it are
        // not kept.
        return data == null ? new ArrayList<T>() : data;
    }

    /**
     * The offset that loads the page after this one.
     */
    public int getPaginationLoadingOffset() {
        // This is the last item index in the meta's pagination, which AllItemsLoaderImpl also uses
        // as the next offset.
        return getMeta().getPagination().lastItemIndex();
    }
}
