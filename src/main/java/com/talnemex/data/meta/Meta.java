/*
 * Response metadata; an absent pagination yields a fresh all-zero Pagination on each call.
 */
package com.talnemex.data.meta;

public class Meta {
    Pagination pagination;

    public Pagination getPagination() {
        return pagination == null ? new Pagination() : pagination;
    }
}
