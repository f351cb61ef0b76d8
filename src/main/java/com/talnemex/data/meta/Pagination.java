package com.talnemex.data.meta;

/**
 * Where a page stands in the whole list: from offset, count items of total.
 */
public class Pagination {
    int offset;
    int limit;
    int count;
    int total;

    /**
     * The index after the page's last item, which is the offset of the next page.
     */
    public int lastItemIndex() {
        return offset + count;
    }

    /**
     * True while items remain after this page.
     */
    public boolean inProgress() {
        return lastItemIndex() < total;
    }

    public int getTotal() {
        return total;
    }
}
